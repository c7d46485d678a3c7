package com.lorvidex.micoach.persistency.workout.cardio.data.helpers;

import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.Inject;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.Set;

/**
 * Removes the recorded data of workouts that are no longer kept.
 */
public class SQLiteWorkoutDataCleanup {

    private final MicoachOrmHelper helper;

    @Inject
    public SQLiteWorkoutDataCleanup(MicoachOrmHelper helper) {
        this.helper = helper;
    }

    /**
     * Deletes the events of every workout whose timestamp is not in the set.
     *
     * @param preservedWorkoutTsSet timestamps of the workouts whose data is kept
     */
    public void cleanup(Set<Long> preservedWorkoutTsSet) throws SQLException {
        helper.getDatabase().beginTransaction();
        try {
            for (Class<WorkoutEvent> clazz : SQLiteWorkoutDataQueryHelper.EVENT_CLASSES) {
                DeleteBuilder<WorkoutEvent, Integer> builder = helper.getWorkoutEventDao(clazz).deleteBuilder();
                builder.where().notIn(WorkoutEvent.WORKOUT_TS_FIELD, preservedWorkoutTsSet);
                builder.delete();
            }
            helper.getDatabase().setTransactionSuccessful();
        } finally {
            helper.getDatabase().endTransaction();
        }
    }
}
