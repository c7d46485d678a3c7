/*
 * A deprecated movement table cell that adds a place to store context. init copies the workout,
 * the training component, circuit and movement ids and a today's-workout flag into private fields,
 * while construction goes straight to SFMovementTableCell.
 */
package com.lorvidex.micoach.client.ui.go;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;

@Deprecated
public class SFCustomWorkoutMovementTableCell extends SFMovementTableCell {

    private int tcID;
    private int circuitID;
    private boolean todaysWorkout;
    private BaseSfWorkout sfcwo;
    private long movementID;

    public SFCustomWorkoutMovementTableCell(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores the workout and the ids of the linked training component, circuit
     * and movement.
     */
    public void init(final BaseSfWorkout sfcwo, final int tcID, final int circuitID, final long movementID,
            final boolean todaysWorkout) {
        this.sfcwo = sfcwo;
        this.tcID = tcID;
        this.circuitID = circuitID;
        this.movementID = movementID;
        this.todaysWorkout = todaysWorkout;
    }

}
