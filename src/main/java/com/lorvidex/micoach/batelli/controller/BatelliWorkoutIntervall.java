package com.lorvidex.micoach.batelli.controller;

/**
 * One interval of a workout uploaded to the device: how long, and in which zone color (1 blue to
 * 4 red).
 */
public class BatelliWorkoutIntervall {

    private int intervalDurationInSeconds;
    private short zoneTargetColorId;

    public int getIntervalDurationInSeconds() {
        return intervalDurationInSeconds;
    }

    public void setIntervalDurationInSeconds(int intervalDurationInSeconds) {
        this.intervalDurationInSeconds = intervalDurationInSeconds;
    }

    public short getZoneTargetColorId() {
        return zoneTargetColorId;
    }

    public void setZoneTargetColorId(short zoneTargetColorId) {
        this.zoneTargetColorId = zoneTargetColorId;
    }
}
