/*
 * Mutable bean of a timestamp, heart rate and quality, all 0 until set.
 */
package com.lorvidex.micoach.batelli.controller;

/**
 * Heart rate of the mock device's activity record at one time.
 */
public class BatelliMockActivityHeartRateReading {

    private long timeStamp;
    /**
     * Java bytes are signed, so a heart rate of 150 stored here reads back as -106 unless masked
     * with 0xFF.
     */
    private byte heartRate;
    private byte heartRateQuality;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public byte getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(byte heartRate) {
        this.heartRate = heartRate;
    }

    public byte getHeartRateQuality() {
        return heartRateQuality;
    }

    public void setHeartRateQuality(byte heartRateQuality) {
        this.heartRateQuality = heartRateQuality;
    }
}
