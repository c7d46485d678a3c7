/*
 * Carries what a workout chart needs: the sampled points, the minimum and maximum of each metric,
 * per-metric validity flags, zone bounds, interval data and summary statistics. Callers fill it
 * through setters or through the generic setMinValue and setMaxValue. Chart code then reads ranges
 * by chart type through getMinValue, getMaxValue, getBestValue and getWorstValue. The show methods
 * combine the validity flags with the zone data to decide which charts appear, so the zone data
 * has to be set before they are called with a valid flag.
 */
package com.lorvidex.micoach.ui.chartsV2.model;

import com.lorvidex.micoach.ui.chartsV2.WorkoutChartType;
import com.lorvidex.micoach.ui.chartsV2.layers.data.ChartLayerData;

import java.util.Collections;
import java.util.List;

/**
 * Contains Data required for drawing workout graphs.
 */
public class WorkoutChartData extends ChartLayerData<Integer> {

    /**
     * isDataValid requires strictly more points than this, so a chart needs at least three points
     * and exactly two are rejected.
     */
    public static final int MINIMAL_POINTS_TO_DRAW_CHART = 2;

    /**
     * Stays null after the no-argument constructor until setChartPoints is called, and isDataValid
     * reads its size without a null check.
     */
    private List<WorkoutChartPoint> points;

    /**
     * Heart rate, stride rate and altitude ranges are ints, while speed and pace ranges are
     * floats, so the generic setters truncate values for the int metrics.
     */
    private int maxHeartRate;
    private int minHeartRate;

    private int maxStrideRate;
    private int minStrideRate;

    private int maxAltitude;
    private int minAltitude;

    private float maxSpeed;
    private float minSpeed;

    private float maxPace;
    private float minPace;

    /**
     * These flags default to false. Only the altitude, heart rate and speed flags feed
     * isDataValid; the stride rate flag is only reported through its getter.
     */
    private boolean isStrideRateValid;

    private boolean isHeartRateValid;

    private boolean isAltitudeValid;

    private boolean isSpeedValid;

    private WorkoutChartIntervalsData workoutChartIntervalsData;

    private WorkoutChartZoneData workoutChartZoneData;

    private float statsTotalWorkoutDurationSecs;

    /**
     * Distance is kept in both units side by side. Nothing here converts one into the other, so
     * each must be set on its own.
     */
    private float statsTotalDistanceKm;
    private float statsTotalDistanceMi;

    private float statsAvgHrm;

    private float statsAvgSpeed;
    private float statsAvgPace;

    private float statsAvgStride;

    private float statsAltitudeGain;

    private int coachingMethodUsedInWorkout;
    /**
     * Defaults to false, so getStatsTotalDistance returns the miles value until
     * setIsDistanceMetric(true) is called.
     */
    private boolean isDistanceMetric;
    private boolean hasDistance;

    private boolean isSfWorkout;

    /**
     * Read only by showPaceOrSpeedChart, where it picks between pace and speed zone bounds; any
     * other value hides that chart.
     */
    private int velocityMode;

    private float properMinPaceValueForCharts;

    public WorkoutChartData() {
        // Passes a one-element list holding 0 and two zeros to the parent layer data. The workout
        // points are kept in the points field, not in that list.
        super(Collections.singletonList(0), 0, 0);
    }

    public WorkoutChartData(List<WorkoutChartPoint> points) {

        super(Collections.singletonList(0), 0, 0);
        // The list is stored as given and not copied, so later changes the caller makes to it show
        // through here.
        this.points = points;
    }

    public int getMaxHeartRate() {
        return maxHeartRate;
    }

    /**
     * Returns this so calls can be chained. Only the heart-rate setters and the generic
     * setMinValue and setMaxValue do this; the other setters return void.
     */
    public WorkoutChartData setMaxHeartRate(int maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
        return this;
    }

    public int getMinHeartRate() {
        return minHeartRate;
    }

    public WorkoutChartData setMinHeartRate(int minHeartRate) {
        this.minHeartRate = minHeartRate;
        return this;
    }

    public float getStatsTotalWorkoutDurationSecs() {
        return statsTotalWorkoutDurationSecs;
    }

    public void setStatsTotalWorkoutDurationSecs(float statsTotalWorkoutDurationSecs) {
        this.statsTotalWorkoutDurationSecs = statsTotalWorkoutDurationSecs;
    }

    public void setStatsTotalDistanceMi(float statsTotalDistanceMi) {
        this.statsTotalDistanceMi = statsTotalDistanceMi;
    }

    /**
     * Picks the stored kilometre or mile total by isDistanceMetric. For example, with km 5.0 and
     * mi 3.1 set and the flag left false, it returns 3.1.
     */
    public float getStatsTotalDistance() {
        return isDistanceMetric ? statsTotalDistanceKm : statsTotalDistanceMi;
    }

    public void setStatsTotalDistanceKm(float statsTotalDistanceKm) {
        this.statsTotalDistanceKm = statsTotalDistanceKm;
    }

    public int getMaxAltitude() {
        return maxAltitude;
    }

    public void setMaxAltitude(int maxAltitude) {
        this.maxAltitude = maxAltitude;
    }

    public int getMinAltitude() {
        return minAltitude;
    }

    public void setMinAltitude(int minAltitude) {
        this.minAltitude = minAltitude;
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

    public int getMaxStrideRate() {
        return maxStrideRate;
    }

    public void setMaxStrideRate(int maxStrideRate) {
        this.maxStrideRate = maxStrideRate;
    }

    public int getMinStrideRate() {
        return minStrideRate;
    }

    public void setMinStrideRate(int minStrideRate) {
        this.minStrideRate = minStrideRate;
    }

    public boolean isStrideRateValid() {
        return isStrideRateValid;
    }

    public void setIsStrideRateValid(boolean isStrideRateValid) {
        this.isStrideRateValid = isStrideRateValid;
    }

    public boolean isHeartRateValid() {
        return isHeartRateValid;
    }

    public void setIsHeartRateValid(boolean isHeartRateValid) {
        this.isHeartRateValid = isHeartRateValid;
    }

    public boolean isSpeedValid() {
        return isSpeedValid;
    }

    public void setIsSpeedValid(boolean isSpeedValid) {
        this.isSpeedValid = isSpeedValid;
    }

    public boolean isAltitudeValid() {
        return isAltitudeValid;
    }

    public void setIsAltitudeValid(boolean isAltitudeValid) {
        this.isAltitudeValid = isAltitudeValid;
    }

    public WorkoutChartZoneData getWorkoutChartZoneData() {
        return workoutChartZoneData;
    }

    public void setWorkoutChartZoneData(WorkoutChartZoneData workoutChartZoneData) {
        this.workoutChartZoneData = workoutChartZoneData;
    }

    public int getCoachingMethodUsedInWorkout() {
        return coachingMethodUsedInWorkout;
    }

    public void setCoachingMethodUsedInWorkout(int coachingMethodUsedInWorkout) {
        this.coachingMethodUsedInWorkout = coachingMethodUsedInWorkout;
    }

    public WorkoutChartIntervalsData getWorkoutChartIntervalsData() {
        return workoutChartIntervalsData;
    }

    public void setWorkoutChartIntervalsData(WorkoutChartIntervalsData workoutChartIntervalsData) {
        this.workoutChartIntervalsData = workoutChartIntervalsData;
    }

    public float getStatsAvgHrm() {
        return statsAvgHrm;
    }

    public void setStatsAvgHrm(float statsAvgHrm) {
        this.statsAvgHrm = statsAvgHrm;
    }

    public float getStatsAvgSpeed() {
        return statsAvgSpeed;
    }

    public void setStatsAvgSpeed(float statsAvgSpeed) {
        this.statsAvgSpeed = statsAvgSpeed;
    }

    public float getStatsAvgPace() {
        return statsAvgPace;
    }

    public void setStatsAvgPace(float statsAvgPace) {
        this.statsAvgPace = statsAvgPace;
    }

    public float getStatsAvgStride() {
        return statsAvgStride;
    }

    public void setStatsAvgStride(float statsAvgStride) {
        this.statsAvgStride = statsAvgStride;
    }

    public float getStatsAltitudeGain() {
        return statsAltitudeGain;
    }

    public void setStatsAltitudeGain(float statsAltitudeGain) {
        this.statsAltitudeGain = statsAltitudeGain;
    }

    public float getProperMinPaceValueForCharts() {
        return properMinPaceValueForCharts;
    }

    public void setProperMinPaceValueForCharts(float properMinPaceValueForCharts) {
        this.properMinPaceValueForCharts = properMinPaceValueForCharts;
    }

    public boolean isDistanceMetric() {
        return isDistanceMetric;
    }

    public void setIsDistanceMetric(boolean isMetric) {
        isDistanceMetric = isMetric;
    }

    public boolean hasDistance() {
        return hasDistance;
    }

    public void setHasDistance(boolean hasDistance) {
        this.hasDistance = hasDistance;
    }

    public boolean isSfWorkout() {
        return isSfWorkout;
    }

    public void setIsSfWorkout(boolean isSfWorkout) {
        this.isSfWorkout = isSfWorkout;
    }

    public int getVelocityMode() {
        return velocityMode;
    }

    public void setVelocityMode(int velocityMode) {
        this.velocityMode = velocityMode;
    }

    // Chart types: 0 pace, 1 speed, 2 altitude, 3 heart rate, 4 stride rate
    public float getMaxValue(@WorkoutChartType int chartType) {
        // Starts from the invalid marker -100, so a chart type outside the five cases yields -100
        // rather than a real range. Int fields are widened to float.
        float ret = WorkoutChartPoint.INVALID_CHART_VALUE;
        switch (chartType) {
            case WorkoutChartType.PACE:
                ret = maxPace;
                break;
            case WorkoutChartType.SPEED:
                ret = maxSpeed;
                break;
            case WorkoutChartType.ALTITUDE:
                ret = maxAltitude;
                break;
            case WorkoutChartType.HEART_RATE:
                ret = maxHeartRate;
                break;
            case WorkoutChartType.STRIDE_RATE:
                ret = maxStrideRate;
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Int-backed metrics are truncated toward zero: 172.9 for heart rate stores 172, and -3.7 for
     * altitude stores -3. An unknown chart type leaves every field unchanged but still returns
     * this.
     */
    public WorkoutChartData setMaxValue(@WorkoutChartType int chartType, float value) {
        switch (chartType) {
            case WorkoutChartType.PACE:
                maxPace = value;
                break;
            case WorkoutChartType.SPEED:
                maxSpeed = value;
                break;
            case WorkoutChartType.ALTITUDE:
                maxAltitude = (int)value;
                break;
            case WorkoutChartType.HEART_RATE:
                maxHeartRate = (int)value;
                break;
            case WorkoutChartType.STRIDE_RATE:
                maxStrideRate = (int)value;
                break;
            default:
                break;
        }
        return this;
    }

    /**
     * Mirrors getMaxValue, including the -100 result for an unknown chart type.
     */
    public float getMinValue(@WorkoutChartType int chartType) {
        float ret = WorkoutChartPoint.INVALID_CHART_VALUE;
        switch (chartType) {
            case WorkoutChartType.PACE:
                ret = minPace;
                break;
            case WorkoutChartType.SPEED:
                ret = minSpeed;
                break;
            case WorkoutChartType.ALTITUDE:
                ret = minAltitude;
                break;
            case WorkoutChartType.HEART_RATE:
                ret = minHeartRate;
                break;
            case WorkoutChartType.STRIDE_RATE:
                ret = minStrideRate;
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Truncates the same way as setMaxValue, so stride rate values of 59.9 and 60.1 are stored as
     * 59 and 60.
     */
    public WorkoutChartData setMinValue(@WorkoutChartType int chartType, float value) {
        switch (chartType) {
            case WorkoutChartType.PACE:
                minPace = value;
                break;
            case WorkoutChartType.SPEED:
                minSpeed = value;
                break;
            case WorkoutChartType.ALTITUDE:
                minAltitude = (int)value;
                break;
            case WorkoutChartType.HEART_RATE:
                minHeartRate = (int)value;
                break;
            case WorkoutChartType.STRIDE_RATE:
                minStrideRate = (int)value;
                break;
            default:
                break;
        }
        return this;
    }

    public boolean isDataValid() {
        // Needs at least three points and at least one of altitude, heart rate or speed marked
        // valid. For example, 10 points with only stride rate valid still return false.
        return points.size() > MINIMAL_POINTS_TO_DRAW_CHART && (isAltitudeValid() || isHeartRateValid() || isSpeedValid());
    }

    // For pace (type 0) a lower value is better
    public float getBestValue(@WorkoutChartType final int chartType) {
        // With minPace 4.5 and maxPace 7.2, pace gives a best of 4.5. Speed with min 8 and max 14
        // gives a best of 14.
        return chartType == WorkoutChartType.PACE ? getMinValue(chartType) : getMaxValue(chartType);
    }

    public float getWorstValue(@WorkoutChartType final int chartType) {
        // The inverse of getBestValue: with the same ranges, pace gives a worst of 7.2 and speed
        // gives a worst of 8.
        return chartType == WorkoutChartType.PACE ? getMaxValue(chartType) : getMinValue(chartType);
    }

    @Override
    public boolean isPointValid(int indexInList, Integer value) {
        // Reports every point as valid, whatever its index or value.
        return true;
    }

    public List<WorkoutChartPoint> getChartPoints() {
        return this.points;
    }

    public void setChartPoints(final List<WorkoutChartPoint> points) {
        this.points = points;
    }

    public boolean showHeartRateChart() {
        // Short-circuits on the flag, so the zone data is read only when heart rate is valid. In
        // that case workoutChartZoneData must already be set.
        return isHeartRateValid
                && getWorkoutChartZoneData().hasHeartRateBoundsData();
    }

    public boolean showPaceOrSpeedChart() {
        boolean ret = false;
        // A workout with isSfWorkout set never shows this chart, even with valid speed and zone
        // bounds present.
        if (isSpeedValid && !isSfWorkout) {
            // Velocity mode: 1 pace, 2 speed
            switch (getVelocityMode()) {
                case 1:
                    ret = getWorkoutChartZoneData()
                            .hasPaceBoundsData();
                    break;
                case 2:
                    ret = getWorkoutChartZoneData()
                            .hasSpeedBoundsData();
                    break;
                default:
                    break;
            }
        }

        return ret;
    }

    public boolean showHrAndPaceOrSpeed() {
        // Short-circuits, so the pace and speed zone data is not checked when the heart-rate chart
        // is hidden.
        return showHeartRateChart() && showPaceOrSpeedChart();
    }
}
