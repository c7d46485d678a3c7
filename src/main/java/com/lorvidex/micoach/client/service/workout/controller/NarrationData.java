package com.lorvidex.micoach.client.service.workout.controller;

/**
 * Values used while building the coaching narration at an interval start: current speed, target
 * pace, the narration speed deltas and the zone color to say.
 */
public class NarrationData {

    private float currSpeed;

    private float targetPace;

    private float speedDeltaLower;

    private float speedDeltaUpper;

    private int narrZoneColor;

    public float getCurrSpeed() {
        return currSpeed;
    }

    public void setCurrSpeed(float currSpeed) {
        this.currSpeed = currSpeed;
    }

    public float getTargetPace() {
        return targetPace;
    }

    public void setTargetPace(float targetPace) {
        this.targetPace = targetPace;
    }

    public float getSpeedDeltaLower() {
        return speedDeltaLower;
    }

    public void setSpeedDeltaLower(float speedDeltaLower) {
        this.speedDeltaLower = speedDeltaLower;
    }

    public float getSpeedDeltaUpper() {
        return speedDeltaUpper;
    }

    public void setSpeedDeltaUpper(float speedDeltaUpper) {
        this.speedDeltaUpper = speedDeltaUpper;
    }

    public int getNarrZoneColor() {
        return narrZoneColor;
    }

    public void setNarrZoneColor(int narrZoneColor) {
        this.narrZoneColor = narrZoneColor;
    }
}
