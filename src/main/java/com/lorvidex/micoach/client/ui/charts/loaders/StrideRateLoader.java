/*
 * Maps a workout record to a point of seconds from start against stride rate, or null when isValid
 * rejects the value; StrideRateFragment uses it as its dominant loader.
 */
package com.lorvidex.micoach.client.ui.charts.loaders;

import com.lorvidex.micoach.client.ui.charts.ShinobiDataLoader;
import com.lorvidex.micoach.ui.charts.model.WorkoutRecord;
import com.shinobicontrols.charts.Data;
import com.shinobicontrols.charts.DataPoint;

public class StrideRateLoader extends ShinobiDataLoader<Long, Double> {

    @Override
    public Data<Long, Double> extractData( WorkoutRecord workoutRecord ) {
        long timeValue = workoutRecord.getSecondsFromStart();
        if( isValid( (double) workoutRecord.getStrideRate() ) ) {
            return new DataPoint<Long, Double>( timeValue, (double) workoutRecord.getStrideRate() );
        } else {
            return null;
        }
    }

    @Override
    public boolean isAltitudeCompatible() {
        // Returns false, unlike the speed, heart-rate and altitude loaders.
        return false;
    }

}
