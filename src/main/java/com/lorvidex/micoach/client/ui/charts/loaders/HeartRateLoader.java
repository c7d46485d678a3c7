/*
 * Maps a workout record to a point of seconds from start against heart rate, or to null when the
 * reading is missing or rejected.
 */
package com.lorvidex.micoach.client.ui.charts.loaders;

import com.lorvidex.micoach.client.ui.charts.ShinobiDataLoader;
import com.lorvidex.micoach.ui.charts.model.WorkoutRecord;
import com.shinobicontrols.charts.Data;
import com.shinobicontrols.charts.DataPoint;

public class HeartRateLoader extends ShinobiDataLoader<Long, Double> {

    @Override
    public Data<Long, Double> extractData( WorkoutRecord workoutRecord ) {
        long timeValue = workoutRecord.getSecondsFromStart();
        // A missing heart rate becomes -1, which fails the > -1 test, so the cast on the next line
        // never unboxes null; a reading of zero still passes.
        double hrValue = ( workoutRecord.getHeartRate() != null ) ? workoutRecord.getHeartRate().intValue() : -1;
        if( isValid( hrValue ) && hrValue > -1 ) {
            return new DataPoint<Long, Double>( timeValue, (double) workoutRecord.getHeartRate() );
        } else {
            return null;
        }
    }

    @Override
    public boolean isAltitudeCompatible() {
        return true;
    }
}
