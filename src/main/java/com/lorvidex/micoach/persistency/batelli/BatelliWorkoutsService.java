package com.lorvidex.micoach.persistency.batelli;

import java.util.List;

/**
 * Keeps the ids of the workouts put on the wristband.
 */
public interface BatelliWorkoutsService {

    List<Long> getWorkoutIds();

    void setWorkoutIds(List<Long> workoutIds);
}
