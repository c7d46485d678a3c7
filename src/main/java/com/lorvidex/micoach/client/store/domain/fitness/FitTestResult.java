/*
 * ORMLite entity that links a fitness test result to its workout by the workout's timestamp. The
 * database generates the id on insert. The column names are public constants, so code outside this
 * class can use the same names the fields declare.
 */
package com.lorvidex.micoach.client.store.domain.fitness;

import com.lorvidex.micoach.persistency.IdentifiableEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The result of a fitness test workout.
 */
@DatabaseTable(tableName = FitTestResult.TABLE_NAME)
public class FitTestResult implements IdentifiableEntity<Integer> {

    public static final String TABLE_NAME = "FitTestResult";

    public static final String COLUMN_ID = "id";

    public static final String COLUMN_WORKOUT_TS = "workoutTs";

    /**
     * generatedId means a new object keeps id 0 until ORMLite inserts it and fills in the assigned
     * value.
     */
    @DatabaseField(generatedId = true, columnName = COLUMN_ID)
    private int id;

    /** Timestamp of the fitness test workout. */
    @DatabaseField(canBeNull = false, columnName = COLUMN_WORKOUT_TS)
    private long workoutTs;

    @Override
    public Integer getId() {
        return id;
    }

    public long getWorkoutTs() {
        return workoutTs;
    }

    public void setWorkoutTs(long workoutTs) {
        this.workoutTs = workoutTs;
    }
}
