/*
 * Keeps the timestamp of the workout chosen for replay as a single long in a private
 * SharedPreferences file. Each call reopens that file through getPreferences, so the getter and
 * the setter always work on the same key in the same file.
 */
package com.lorvidex.micoach.client.service.workout.replay;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores which workout is selected for replay.
 */
public final class ReplayWorkoutSettings {

    private static final String PREFERENCES = "ReplayWorkoutSettings";

    private static final String KEY_REPLAYED_WORKOUT = "replayedWorkout";

    private ReplayWorkoutSettings() {
    }

    /**
     * @return the timestamp of the selected workout, -1 if none
     */
    public static long getReplayedWorkout(Context context) {
        return getPreferences(context).getLong(KEY_REPLAYED_WORKOUT, -1L);
    }

    public static void setReplayedWorkout(Context context, long workoutTs) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getReplayedWorkout right after this call already sees the new value.
        getPreferences(context).edit().putLong(KEY_REPLAYED_WORKOUT, workoutTs).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
