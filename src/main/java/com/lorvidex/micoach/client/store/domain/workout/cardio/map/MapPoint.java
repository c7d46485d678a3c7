/*
 * Holds one route position together with the zone id, elapsed seconds and optional marker, which
 * are set after construction; only latitude and longitude come from the constructor.
 */
package com.lorvidex.micoach.client.store.domain.workout.cardio.map;

/**
 * A point of a workout route.
 */
public class MapPoint {

    /**
     * Public and not final, so it can be changed directly as well as read through the getter.
     */
    public double latitude;

    public double longitude;

    /**
     * Zero until setZoneId is called.
     */
    private int zoneId;

    private long secondsFromStart;

    /**
     * Null means the point has no marker, which is what hasMarker reports.
     */
    private MapMarker marker;

    public MapPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * @return the zone the user was in at this point
     */
    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public long getSecondsFromStart() {
        return secondsFromStart;
    }

    public void setSecondsFromStart(long secondsFromStart) {
        this.secondsFromStart = secondsFromStart;
    }

    public MapMarker getMarker() {
        return marker;
    }

    public void setMarker(MapMarker marker) {
        this.marker = marker;
    }

    public boolean hasMarker() {
        return marker != null;
    }
}
