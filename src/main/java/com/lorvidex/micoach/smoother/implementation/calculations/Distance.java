package com.lorvidex.micoach.smoother.implementation.calculations;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;

public final class Distance {
    /**
     * Millimeters per mile: 1609.344 m is 1609344 mm.
     */
    private static final long TO_MILLIMETERS = 1609344L;

    private Distance() {
    }

    /**
     * @param r1
     *            location 1 (in degrees)
     * @param r2
     *            location 2 (in degrees)
     * @return Distance in millimeters
     */
    public static long calculate(GpsReading r1, GpsReading r2) {
        double latA = r1.getLatitude();
        double lonA = r1.getLongitude();
        double latB = r2.getLatitude();
        double lonB = r2.getLongitude();
        // Example: 0.01 degrees of latitude is about 0.6917 miles, roughly 1.113 million mm.
        return Math.round(MicoachDistanceCalculation.latLonDistance(latA, lonA, latB, lonB) * TO_MILLIMETERS);
    }

    private static class MicoachDistanceCalculation {
        // Precompute the value of a miles per degree.
        private static final double DEG_2_RAD = 0.017453292519943295;
        private static final double EARTH_RADIUS = 3963.1676;
        /**
         * Miles per degree of arc at this radius, about 69.17.
         */
        private static final double EARTH_RADIUS_RAD = EARTH_RADIUS * DEG_2_RAD;

        /**
         * Flat projection in miles. Longitude is scaled by the cosine of the first point's
         * latitude only, so swapping the points can change the result slightly. The float return
         * narrows the precision.
         */
        public static float latLonDistance(double latA, double lonA, double latB, double lonB) {
            // Scale the longitude difference projection with the cosine of the
            // current lat. This will bend the orthogonal x/y axis according to
            // the x/y projection of the earth surface.
            double lonDiff = lonA - lonB;
            double latDiff = latA - latB;
            double latOfInterest = DEG_2_RAD * latA;
            double xProjection = EARTH_RADIUS_RAD * lonDiff * Math.cos(latOfInterest);
            double yProjection = EARTH_RADIUS_RAD * latDiff;

            // Miles in X/Y projection is simply the square root of of the
            // squares.
            double xProjectionSquare = xProjection * xProjection;
            double yProjectionSquare = yProjection * yProjection;
            double xyDistance = Math.sqrt(xProjectionSquare + yProjectionSquare);

            /**
             * Theoretically completely linear for the distance of two points on a sphere, but as the target applications
             * will limit the number of cases were this is needed I'm fine with this.
             */
            return (float) xyDistance;
        }
    }

}
