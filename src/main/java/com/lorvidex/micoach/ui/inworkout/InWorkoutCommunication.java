package com.lorvidex.micoach.ui.inworkout;

/**
 * Implemented by the parts of the in-workout screen that the activity keeps up to date.
 */
public interface InWorkoutCommunication {

    void updateData();

    void onWorkoutPaused();

    void onWorkoutResumed();
}
