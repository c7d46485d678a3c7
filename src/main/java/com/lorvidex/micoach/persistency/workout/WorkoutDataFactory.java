package com.lorvidex.micoach.persistency.workout;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;

import java.util.Set;

/**
 * Gives the services keeping the recorded data of a workout.
 */
public interface WorkoutDataFactory {

    /**
     * @return a service for writing the data of the workout
     */
    WorkoutDataService createDataService(CompletedWorkout workout) throws DataAccessException;

    /**
     * @return a service for reading the stored data of the workout
     */
    WorkoutDataService loadDataService(CompletedWorkout workout) throws DataAccessException;

    /**
     * @return true if data is stored for the workout
     */
    boolean isDataExistsForWorkout(CompletedWorkout workout) throws DataAccessException;

    /**
     * Removes the data of every workout whose timestamp is not in the given set.
     */
    void cleanUpData(Set<Long> preservedWorkoutTsSet);
}
