/*
 * Plain holder that ties a scheduled workout id and date to a user pack workout id and the
 * movement sets for that day. It has no logic, and each field keeps its Java default, zero or
 * null, until its setter is called.
 */
package com.lorvidex.micoach.client.store.domain.workout.sf;

import java.util.List;

/**
 * A date a custom strength and flexibility workout is scheduled on, with the sets prescribed for
 * that day.
 */
public class SfCustomWorkoutScheduledDate {

    private int schedWorkoutId;

    private long schedDate;

    private int userPackWorkoutId;

    /**
     * Null until set; the getter returns the stored list itself, not a copy.
     */
    private List<MovementSet> movementSets;

    public int getSchedWorkoutId() {
        return schedWorkoutId;
    }

    public void setSchedWorkoutId(int schedWorkoutId) {
        this.schedWorkoutId = schedWorkoutId;
    }

    public long getSchedDate() {
        return schedDate;
    }

    public void setSchedDate(long schedDate) {
        this.schedDate = schedDate;
    }

    public int getUserPackWorkoutId() {
        return userPackWorkoutId;
    }

    public void setUserPackWorkoutId(int userPackWorkoutId) {
        this.userPackWorkoutId = userPackWorkoutId;
    }

    public List<MovementSet> getMovementSets() {
        return movementSets;
    }

    public void setMovementSets(List<MovementSet> movementSets) {
        this.movementSets = movementSets;
    }
}
