package com.lorvidex.micoach.client.service.workout.pause;

/**
 * Receives the auto-pause decisions of the AutoPauseController.
 */
public interface AutoPauseStateListener {

    /**
     * @param paused
     *            true to pause the workout, false to resume it
     */
    void onPausedStateChanged(boolean paused);

    /**
     * @return whether the workout may be resumed automatically
     */
    boolean isAutoResumeAllowed();
}
