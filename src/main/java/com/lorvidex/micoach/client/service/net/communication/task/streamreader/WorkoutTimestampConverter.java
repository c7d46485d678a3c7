package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;

import java.util.List;

/**
 * Turns the timestamps of downloaded workout events, milliseconds from the workout start, into
 * absolute times.
 */
public class WorkoutTimestampConverter {

    /**
     * @param workoutTs
     *            start of the workout, in milliseconds
     * @param dataPoints
     *            the readings
     * @param markers
     *            the markers
     */
    public void updateTimestamps(long workoutTs, List<WorkoutEvent> dataPoints, List<WorkoutEvent> markers) {
        rebase(workoutTs, dataPoints);
        rebase(workoutTs, markers);
    }

    private void rebase(long workoutTs, List<WorkoutEvent> events) {
        for (WorkoutEvent event : events) {
            event.setTimestamp(workoutTs + event.getTimestamp());
        }
    }
}
