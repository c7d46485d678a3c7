package com.lorvidex.micoach.persistency.workout.cardio;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

/**
 * Keeps the interval definitions of the workouts, with their intervals.
 */
public interface IntervalDefinitionService extends EntityListService<IntervalDefinition> {

    /**
     * Removes the interval definition of the completed workout.
     */
    void clearByCompletedWorkout(CompletedWorkout workout) throws DataAccessException;
}
