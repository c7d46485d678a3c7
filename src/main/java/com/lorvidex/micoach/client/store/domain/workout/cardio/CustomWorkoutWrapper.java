package com.lorvidex.micoach.client.store.domain.workout.cardio;

import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;

/**
 * Wraps a custom workout, cardio or strength and flexibility.
 */
public class CustomWorkoutWrapper {

    private final BaseWorkout workout;

    public CustomWorkoutWrapper(BaseWorkout workout) {
        this.workout = workout;
    }

    /**
     * @return the workout if it is a cardio workout, otherwise null
     */
    public BaseIntervalWorkout getCustomWorkoutInstance() {
        return workout instanceof BaseIntervalWorkout ? (BaseIntervalWorkout) workout : null;
    }

    /**
     * @return the workout if it is a strength and flexibility workout, otherwise null
     */
    public BaseSfWorkout getSfCustomWorkoutInstance() {
        return workout instanceof BaseSfWorkout ? (BaseSfWorkout) workout : null;
    }
}
