package com.lorvidex.micoach.client.service.workout.replay;

import com.google.inject.ImplementedBy;

/**
 * Replays a recorded workout to registered listeners, as if its readings came in again (test
 * feature).
 */
@ImplementedBy(DefaultReplayController.class)
public interface ReplayController {

    void registerListener(ReplayControllerListener listener);

    void unregisterListener(ReplayControllerListener listener);

    /**
     * Selects the workout to replay by its timestamp; -1 selects none.
     */
    void setReplaySource(long workoutTs);

    boolean hasReplaySource();

    /**
     * Starts replaying the selected workout.
     * 
     * @return true if the replay started
     */
    boolean startWorkout(boolean hrm, boolean gps);

    /**
     * Delivers the readings due at this moment of a replay started at startTs.
     */
    void scheduleEvents(long startTs);

    void stopWorkout();

    boolean isOn();
}
