/*
 * Holds one list of laps or splits with the pace, speed and lap-time extremes across it and a
 * heart-rate flag. LapsFragment reads the extremes to scale each row's bar. SplitsAndLapsData
 * keeps one instance per group.
 */
package com.lorvidex.micoach.client.ui.summary.splits_laps;

import java.util.ArrayList;
import java.util.List;

public class LapsData {
    /**
     * Extremes start inverted: max at negative infinity, min at positive infinity, and the long
     * pair at Long.MIN_VALUE and Long.MAX_VALUE. So while they are unset, max minus min is
     * negative, and LapsFragment leaves every bar at full width.
     */
    private float maxPace = Float.NEGATIVE_INFINITY;
    private float minPace = Float.POSITIVE_INFINITY;
    private float maxSpeed = Float.NEGATIVE_INFINITY;
    private float minSpeed = Float.POSITIVE_INFINITY;
    private List<WorkoutLapV2> splits = new ArrayList<>();
    private long maxLapTime = Long.MIN_VALUE;
    private long minLapTime = Long.MAX_VALUE;
    private boolean hasHeartRate;

    public List<WorkoutLapV2> getLapsOrSplits() {
        return splits;
    }

    public void setLapsOrSplits(List<WorkoutLapV2> laps) {
        this.splits = laps;
    }

    public float getMaxPace() {
        return maxPace;
    }

    public void setMaxPace(float maxPace) {
        this.maxPace = maxPace;
    }

    public float getMinPace() {
        return minPace;
    }

    public void setMinPace(float minPace) {
        this.minPace = minPace;
    }

    public long getMaxLapTime() {
        return maxLapTime;
    }

    public void setMaxLapTime(long maxLapTime) {
        this.maxLapTime = maxLapTime;
    }

    public long getMinLapTime() {
        return minLapTime;
    }

    public void setMinLapTime(long minLapTime) {
        this.minLapTime = minLapTime;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public float getMinSpeed() {
        return minSpeed;
    }

    public void setMinSpeed(float minSpeed) {
        this.minSpeed = minSpeed;
    }

    public boolean hasHeartRate() {
        return hasHeartRate;
    }

    public void setHasHeartRate(boolean containsHeartRate) {
        this.hasHeartRate = containsHeartRate;
    }
}
