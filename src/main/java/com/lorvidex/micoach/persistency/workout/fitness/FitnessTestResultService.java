package com.lorvidex.micoach.persistency.workout.fitness;

import com.lorvidex.micoach.client.store.domain.fitness.FitTestResult;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

/**
 * Keeps the results of fitness tests.
 */
public interface FitnessTestResultService extends EntityListService<FitTestResult> {

    /**
     * @return the result of the given workout, or null if it has none
     */
    FitTestResult getResultForWorkout(CompletedWorkout workout) throws DataAccessException;
}
