/*
 * Turns one workout record into a chart point of seconds from start against altitude, returning
 * null instead of a point when isValid rejects the altitude.
 */
package com.lorvidex.micoach.client.ui.charts.loaders;

import com.lorvidex.micoach.client.ui.charts.ShinobiDataLoader;
import com.lorvidex.micoach.ui.charts.model.WorkoutRecord;
import com.shinobicontrols.charts.Data;
import com.shinobicontrols.charts.DataPoint;

public class AltitudeLoader extends ShinobiDataLoader<Long, Double> {

    @Override
    public Data<Long, Double> extractData( WorkoutRecord workoutRecord ) {

        long timeValue = workoutRecord.getSecondsFromStart();
        if( isValid( (double) workoutRecord.getAltitude() ) ) {
            return new DataPoint<Long, Double>( timeValue, (double) workoutRecord.getAltitude() );
        } else {
            return null;
        }
    }

    @Override
    public boolean isAltitudeCompatible() {
        // Reports true, as the speed and heart-rate loaders do; StrideRateLoader reports false.
        return true;
    }
}
