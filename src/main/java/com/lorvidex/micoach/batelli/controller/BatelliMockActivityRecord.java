/*
 * Plain holder for the three arrays of simulated activity readings: combined, heart-rate and
 * marker. BatelliMockConfiguration.readFromJSON fills it, storing the three arrays only after all
 * of them have parsed. Each setter stores the given array reference, and each getter returns it,
 * with null until the matching setter is called.
 */
package com.lorvidex.micoach.batelli.controller;

public class BatelliMockActivityRecord {

    private BatelliMockActivityCombinedReading[] combinedReadings;
    private BatelliMockActivityHeartRateReading[] heartRateReadings;
    private BatelliMockActivityMarkerReading[] markerReadings;

    public BatelliMockActivityCombinedReading[] getCombinedReadings() {
        return combinedReadings;
    }

    public void setCombinedReadings(BatelliMockActivityCombinedReading[] _combinedReading) {
        combinedReadings = _combinedReading;
    }

    public BatelliMockActivityHeartRateReading[] getHeartRateReadings() {
        return heartRateReadings;
    }

    public void setHeartRateReadings(BatelliMockActivityHeartRateReading[] _heartRateReadings) {
        this.heartRateReadings = _heartRateReadings;
    }

    public BatelliMockActivityMarkerReading[] getMarkerReadings() {
        return markerReadings;
    }

    public void setMarkerReadings(BatelliMockActivityMarkerReading[] _markerReadings) {
        this.markerReadings = _markerReadings;
    }
}
