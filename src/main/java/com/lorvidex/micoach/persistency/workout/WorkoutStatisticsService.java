package com.lorvidex.micoach.persistency.workout;

import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

/**
 * Keeps the statistics of the completed workouts.
 */
public interface WorkoutStatisticsService extends EntityListService<WorkoutStatistics> {

    /**
     * Removes the statistics of the workout.
     */
    void clearByCompletedWorkout(CompletedWorkout workout) throws DataAccessException;
}
