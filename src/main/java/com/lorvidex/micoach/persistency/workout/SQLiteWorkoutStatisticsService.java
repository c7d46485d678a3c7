/*
 * Stores workout statistics in SQLite with the inherited list operations, and adds a removal by
 * workout that clears the statistics object the workout refers to.
 */
package com.lorvidex.micoach.persistency.workout;

import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

/**
 * SQLite implementation of {@link WorkoutStatisticsService}.
 */
public class SQLiteWorkoutStatisticsService extends OrmListServiceHelper<WorkoutStatistics> implements
        WorkoutStatisticsService {

    @Inject
    public SQLiteWorkoutStatisticsService(MicoachOrmHelper helper) {
        super(WorkoutStatistics.class, helper);
    }

    @Override
    public void clearByCompletedWorkout(CompletedWorkout workout) throws DataAccessException {
        // The statistics are found through the workout object and not by a query, so only the one
        // it refers to is removed; a workout with no statistics is left as it is.
        WorkoutStatistics statistics = workout.getStatistics();
        if (statistics != null) {
            clear(statistics);
        }
    }
}
