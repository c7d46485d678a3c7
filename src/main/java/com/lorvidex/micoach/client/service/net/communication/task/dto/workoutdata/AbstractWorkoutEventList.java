package com.lorvidex.micoach.client.service.net.communication.task.dto.workoutdata;

import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Workout events of a downloaded workout, in stream order.
 */
public abstract class AbstractWorkoutEventList {

    private final List<WorkoutEvent> events = new ArrayList<WorkoutEvent>();

    /**
     * @param event
     *            event to append
     */
    public void add(WorkoutEvent event) {
        events.add(event);
    }

    /**
     * @return the events; the list itself, not a copy
     */
    public List<WorkoutEvent> getAll() {
        return events;
    }
}
