/*
 * Plain mutable holder of six sample values, with one getter and one setter per field and no
 * checks. Any value passed in, including a negative one, is kept as set, and every field stays
 * zero until its setter runs.
 */
package com.lorvidex.micoach.batelli.controller;

/**
 * One sample of a session downloaded from the device, filled by the native controller. Speed is in
 * m/s.
 */
public class BatelliSessionDataPoint {

    private long timestamp;
    private int heartRate;
    private long distance;
    private float speed;
    private int strideRate;
    private int calories;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getStrideRate() {
        return strideRate;
    }

    public void setStrideRate(int strideRate) {
        this.strideRate = strideRate;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    @Override
    public String toString() {
        // Joins the values with ", " in field order and without labels, so a sample might print as
        // 12, 140, 2500, 3.2, 85, 30; anyone reading this output must know that order.
        return timestamp + ", " + heartRate + ", " + distance + ", " + speed + ", " + strideRate + ", " + calories;
    }
}
