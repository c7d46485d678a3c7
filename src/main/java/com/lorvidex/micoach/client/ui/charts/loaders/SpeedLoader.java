/*
 * Maps a workout record to a point of seconds from start against speed, returning null instead
 * when isValid rejects the speed value.
 */
package com.lorvidex.micoach.client.ui.charts.loaders;

import com.lorvidex.micoach.client.ui.charts.ShinobiDataLoader;
import com.lorvidex.micoach.ui.charts.model.WorkoutRecord;
import com.shinobicontrols.charts.Data;
import com.shinobicontrols.charts.DataPoint;

public class SpeedLoader extends ShinobiDataLoader<Long, Double> {

    @Override
    public Data<Long, Double> extractData( WorkoutRecord workoutRecord ) {
        long timeValue = workoutRecord.getSecondsFromStart();
        if( isValid( (double) workoutRecord.getSpeed() ) ) {
            return new DataPoint<Long, Double>( timeValue, (double) workoutRecord.getSpeed() );
        }
        return null;
    }

    @Override
    public boolean isAltitudeCompatible() {
        // Returns true, like the altitude and heart-rate loaders.
        return true;
    }

}
