package com.lorvidex.micoach.smoother.implementation.calculations;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;

public class GpsPoint {

    /**
     * @param p1
     * @param p2
     * @return true for the same point, false for different or invalid points.
     */
    public static boolean isSamePoint(GpsReading p1, GpsReading p2) {
        // A null on either side counts as different. Coordinates are compared with exact ==, so
        // any tiny difference makes the points different.
        return p1 == null || p2 == null ? false : p1.getLatitude() == p2.getLatitude()
                && p1.getLongitude() == p2.getLongitude();
    }

}
