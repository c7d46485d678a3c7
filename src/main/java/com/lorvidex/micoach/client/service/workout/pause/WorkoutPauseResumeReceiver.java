package com.lorvidex.micoach.client.service.workout.pause;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Receives the workout paused/resumed broadcast sent by WorkoutPauseResumeHelper.
 */
public abstract class WorkoutPauseResumeReceiver extends BroadcastReceiver {

    public static final String ACTION_WORKOUT_PAUSE_STATE = "com.lorvidex.micoach.ACTION_WORKOUT_PAUSE_STATE";

    public static final String EXTRA_PAUSED = "paused";

    /**
     * Creates the broadcast telling the new pause state.
     */
    public static Intent createIntent(boolean paused) {
        Intent intent = new Intent(ACTION_WORKOUT_PAUSE_STATE);
        intent.putExtra(EXTRA_PAUSED, paused);
        return intent;
    }

    /**
     * Registers the receiver for the pause state broadcast; the caller unregisters it.
     */
    public static Intent registerReceiver(Context context, WorkoutPauseResumeReceiver receiver) {
        return context.registerReceiver(receiver, new IntentFilter(ACTION_WORKOUT_PAUSE_STATE));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getBooleanExtra(EXTRA_PAUSED, false)) {
            onPause();
        } else {
            onResume();
        }
    }

    protected abstract void onPause();

    protected abstract void onResume();
}
