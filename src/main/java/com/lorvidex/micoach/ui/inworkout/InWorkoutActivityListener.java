package com.lorvidex.micoach.ui.inworkout;

import android.content.Intent;

import com.lorvidex.micoach.client.narration.trigger.Trigger;

/**
 * What an in-workout model may ask of the activity that shows it.
 */
public interface InWorkoutActivityListener {

    /**
     * Shows the paused or running state.
     */
    void workoutPaused(boolean isPaused, boolean animate);

    /**
     * Asks the registered screens to redraw their data; nothing happens unless forceUpdate is true.
     */
    void updateListeners(boolean forceUpdate);

    /**
     * The model has prepared its pages.
     */
    void onDataPrepared();

    void triggerNarration(Trigger trigger);

    /**
     * Opens another screen; a requestCode of 0 means no result is expected.
     */
    void openScreen(Intent intent, int requestCode);
}
