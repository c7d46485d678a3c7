/*
 * Mutable bean filled through its setters with no checks; every field is 0 until set.
 */
package com.lorvidex.micoach.batelli.controller;

/**
 * Calories, steps and distance of the mock device's activity record at one time.
 */
public class BatelliMockActivityCombinedReading {

    private long timeStamp;
    /**
     * Calories is a short, so values above 32767 cannot be held and callers must narrow to short.
     */
    private short calories;
    private long steps;
    private long distance;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public short getCalories() {
        return calories;
    }

    public void setCalories(short calories) {
        this.calories = calories;
    }

    public long getSteps() {
        return steps;
    }

    public void setSteps(long steps) {
        this.steps = steps;
    }

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }
}
