/*
 * Receives the end, resume and pause events that a pause control raises.
 */
package com.lorvidex.micoach.ui.inworkout.pause;

public interface PauseControlEventListener
{
    void onWorkoutEnd();

    void onWorkoutResumed();

    void onWorkoutPaused();
}
