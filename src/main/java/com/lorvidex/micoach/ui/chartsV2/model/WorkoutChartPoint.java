/*
 * Holds one sample of a workout, taken a given number of seconds from the start. Each sample has
 * pace, speed, altitude, heart rate, stride rate, and distance in both kilometres and miles. Chart
 * code can read or write any metric by chart type through getValue and setValue, which map each
 * type to its field, so a single drawing path can serve every metric.
 */
package com.lorvidex.micoach.ui.chartsV2.model;

import com.lorvidex.micoach.ui.chartsV2.WorkoutChartType;

public class WorkoutChartPoint {

    /**
     * Returned by getValue here, and by the range getters of WorkoutChartData, for a chart type
     * they do not handle.
     */
    public static final int INVALID_CHART_VALUE = -100;
    private long secondsFromStart;

    private float pace;

    private float speed;

    private int altitude;

    private int heartRate;

    private int strideRate;

    /**
     * The two distances are set separately; getDistance only picks one of them and does not
     * convert.
     */
    private float distanceKm;

    private float distanceMi;

    public long getSecondsFromStart() {
        return secondsFromStart;
    }

    public void setSecondsFromStart(long secondsFromStart) {
        this.secondsFromStart = secondsFromStart;
    }

    public float getPace() {
        return pace;
    }

    public void setPace(float pace) {
        this.pace = pace;

    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getAltitude() {
        return altitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getStrideRate() {
        return strideRate;
    }

    public void setStrideRate(int strideRate) {
        this.strideRate = strideRate;
    }

    public float getDistanceKm() {
        return distanceKm;
    }

    public void setDistanceKm(float distanceKm) {
        this.distanceKm = distanceKm;
    }

    public float getDistanceMi() {
        return distanceMi;
    }

    public void setDistanceMi(float distanceMi) {
        this.distanceMi = distanceMi;
    }

    public float getDistance(boolean metric) {
        return metric ? getDistanceKm() : getDistanceMi();
    }

    // Chart types: 0 pace, 1 speed, 2 altitude, 3 heart rate, 4 stride rate
    public float getValue(@WorkoutChartType int charType) {
        // An unknown chart type falls through to -100. Int metrics are widened to float, so a
        // heart rate of 150 comes back as 150.0.
        float ret = INVALID_CHART_VALUE;
        switch (charType) {
            case WorkoutChartType.PACE:
                ret = pace;
                break;
            case WorkoutChartType.SPEED:
                ret = speed;
                break;
            case WorkoutChartType.ALTITUDE:
                ret = altitude;
                break;
            case WorkoutChartType.HEART_RATE:
                ret = heartRate;
                break;
            case WorkoutChartType.STRIDE_RATE:
                ret = strideRate;
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Int-backed metrics are truncated toward zero, so writing 120.8 as altitude stores 120. An
     * unknown type changes nothing and still returns this for chaining.
     */
    public WorkoutChartPoint setValue(@WorkoutChartType int chartType, float value) {
        switch (chartType) {
            case WorkoutChartType.PACE:
                pace = value;
                break;
            case WorkoutChartType.SPEED:
                speed = value;
                break;
            case WorkoutChartType.ALTITUDE:
                altitude = (int)value;
                break;
            case WorkoutChartType.HEART_RATE:
                heartRate = (int)value;
                break;
            case WorkoutChartType.STRIDE_RATE:
                strideRate = (int)value;
                break;
            default:
                break;
        }
        return this;
    }

}
