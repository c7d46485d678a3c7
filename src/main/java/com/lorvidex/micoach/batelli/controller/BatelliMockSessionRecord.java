package com.lorvidex.micoach.batelli.controller;

/**
 * A session stored on the mock device: its readings, one per second.
 */
public class BatelliMockSessionRecord {

    private BatelliMockSensorReading[] sensorReading;

    public BatelliMockSensorReading[] getSensorReading() {
        return sensorReading;
    }

    public void setSensorReading(BatelliMockSensorReading[] sensorReading) {
        this.sensorReading = sensorReading;
    }
}
