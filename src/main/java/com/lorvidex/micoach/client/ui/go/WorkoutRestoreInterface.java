package com.lorvidex.micoach.client.ui.go;

/**
 * Screens that implement this interface decide whether an interrupted workout should be restored.
 */
public interface WorkoutRestoreInterface {

    /**
     * Returns true when the interrupted workout should be restored.
     */
    boolean shouldRestoreWorkout();
}
