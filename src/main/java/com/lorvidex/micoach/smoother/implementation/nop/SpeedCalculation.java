/*
 * Static helpers that turn two timestamped readings into a speed. The distance from
 * UtilsMath.latLonDistance is divided by the elapsed milliseconds and scaled to a per-hour rate.
 * kph multiplies that result by the mph-to-kph factor.
 */
package com.lorvidex.micoach.smoother.implementation.nop;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.utils.UtilsMath;

public class SpeedCalculation {

    private static final float MPH_TO_KPH = 1.609344f;

    private static final int MILLIS_TO_HOURS = 60 * 60 * 1000;

    public static float mph(GpsReading previousLocation, GpsReading currentLocation) {
        double firstLatitude = previousLocation.getLatitude();
        double firstLongitude = previousLocation.getLongitude();
        double secondLatitude = currentLocation.getLatitude();
        double secondLongitude = currentLocation.getLongitude();

        float distance = UtilsMath.latLonDistance(firstLatitude, firstLongitude, secondLatitude, secondLongitude);
        float millisElapsed = (currentLocation.getTimestamp() - previousLocation.getTimestamp());

        // An elapsed time of zero or less gives 0 instead of a division by zero. Example: distance
        // 3 over 1000 ms is 0.003 per ms, and times 3,600,000 that is 10,800 per hour.
        float speedInMph = millisElapsed > 0 ? distance / millisElapsed : 0.0f;

        return speedInMph * MILLIS_TO_HOURS;
    }

    public static float kph(GpsReading firstLocation, GpsReading secondLocation) {
        return mph(firstLocation, secondLocation) * MPH_TO_KPH;
    }

}
