/*
 * Stores fitness test results through the shared ORM list helper, and finds the result of one
 * workout by matching its workout timestamp against the result's workout timestamp column.
 */
package com.lorvidex.micoach.persistency.workout.fitness;

import com.lorvidex.micoach.client.store.domain.fitness.FitTestResult;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.OrmListServiceHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;

import java.sql.SQLException;

/**
 * SQLite implementation of {@link FitnessTestResultService}.
 */
public class SQLiteFitnessTestResultService extends OrmListServiceHelper<FitTestResult> implements
        FitnessTestResultService {

    @Inject
    public SQLiteFitnessTestResultService(MicoachOrmHelper helper) {
        super(FitTestResult.class, helper);
    }

    @Override
    public FitTestResult getResultForWorkout(CompletedWorkout workout) throws DataAccessException {
        try {
            // queryForFirst gives null when no row matches. The query sets no order, so if several
            // rows share the timestamp, which one is returned is not fixed here.
            return getDao().queryBuilder().where().eq(FitTestResult.COLUMN_WORKOUT_TS, workout.getWorkoutTs())
                    .queryForFirst();
        } catch (SQLException e) {
            // SQL failures are wrapped so callers handle only DataAccessException.
            throw new DataAccessException("Can not access database.", e);
        }
    }
}
