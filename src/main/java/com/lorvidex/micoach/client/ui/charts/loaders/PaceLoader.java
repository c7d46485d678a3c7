package com.lorvidex.micoach.client.ui.charts.loaders;

import com.lorvidex.micoach.client.ui.charts.ShinobiDataLoader;
import com.lorvidex.micoach.ui.charts.model.WorkoutRecord;
import com.shinobicontrols.charts.Data;
import com.shinobicontrols.charts.DataPoint;

/**
 * Turns each workout record into a point of seconds from start and pace. It is not altitude
 * compatible.
 */
public class PaceLoader extends ShinobiDataLoader<Long, Double> {

    @Override
    public Data<Long, Double> extractData( WorkoutRecord workoutRecord ) {

        long timeValue = workoutRecord.getSecondsFromStart();
        // A missing pace becomes -1 so it is rejected before unboxing. Real paces are stored negated
        // (a faster pace plots higher), so every value but -1 passes.
        double paceValue = ( workoutRecord.getPace() != null ) ? workoutRecord.getPace().floatValue() : -1;
        if( isValid( paceValue ) && paceValue != -1 ) {
            return new DataPoint<Long, Double>( timeValue, (double) workoutRecord.getPace() );
        } else {
            return null;
        }
    }

    @Override
    public boolean isAltitudeCompatible() {
        return false;
    }

}
