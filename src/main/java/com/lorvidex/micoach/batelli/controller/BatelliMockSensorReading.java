/*
 * Mutable bean of four readings, each 0 until its setter is called.
 */
package com.lorvidex.micoach.batelli.controller;

/**
 * One second of a mock session record: the readings the mock device reports.
 */
public class BatelliMockSensorReading {

    /**
     * All four fields are shorts, limited to -32768 through 32767.
     */
    private short heartRate;
    private short distance;
    private short speed;
    private short strideRate;

    public short getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(short heartRate) {
        this.heartRate = heartRate;
    }

    public short getDistance() {
        return distance;
    }

    public void setDistance(short distance) {
        this.distance = distance;
    }

    public short getSpeed() {
        return speed;
    }

    public void setSpeed(short speed) {
        this.speed = speed;
    }

    public short getStrideRate() {
        return strideRate;
    }

    public void setStrideRate(short strideRate) {
        this.strideRate = strideRate;
    }
}
