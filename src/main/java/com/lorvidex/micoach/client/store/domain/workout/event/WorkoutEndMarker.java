package com.lorvidex.micoach.client.store.domain.workout.event;

/**
 * Artificial lap marker closing the last lap at the end of the workout. It is never stored.
 */
public class WorkoutEndMarker extends LapMarker {

    public WorkoutEndMarker(long timestamp, boolean auto) {
        super(timestamp, auto, 0);
    }
}
