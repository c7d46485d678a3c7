/*
 * Callback a pause view uses to report that a swipe has finished a pause.
 */
package com.lorvidex.micoach.ui.inworkout.pause;

interface OnPausedListener
{
    void pauseWorkout();
}
