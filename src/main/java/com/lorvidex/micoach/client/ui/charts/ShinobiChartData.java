/*
 * Holds one workout's chart inputs as a mutable bean: a producer fills it through the setters,
 * then chart code reads it through the ChartData getters. Most getters return the stored value
 * unchanged. Feedback and run score are filtered by workout type, and the intensity-bounds flag is
 * worked out from the activity type. Arrays and lists are kept and returned by reference, so later
 * changes to them by either side show through to the other. Wrapper-typed fields stay null until
 * set, while primitive fields default to zero or false.
 */
package com.lorvidex.micoach.client.ui.charts;

import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.ui.charts.model.ChartData;
import com.lorvidex.micoach.ui.charts.model.MiCoachZoneBound;
import com.lorvidex.micoach.ui.charts.model.WorkoutInterval;
import com.lorvidex.micoach.ui.charts.model.WorkoutLap;
import com.lorvidex.micoach.ui.charts.model.WorkoutRecord;

import java.io.Serializable;
import java.util.List;

/**
 * No setter checks its value or compares it with related fields, so keeping min below max or a
 * unit matching its values is up to whoever fills the object.
 */
public class ShinobiChartData implements ChartData, Serializable {
    /**
     * Stored as the caller's own list, not a copy, and returned the same way by getWorkoutRecords.
     */
    private List<WorkoutRecord> workoutRecords;

    /**
     * The three zone-bound arrays are null until their setters run, and the getters return them as
     * is.
     */
    private MiCoachZoneBound[] speedBounds;

    private MiCoachZoneBound[] paceBounds;

    private MiCoachZoneBound[] heartRateBounds;

    private WorkoutInterval[] workoutIntervals;

    /**
     * Manual laps, auto laps and splits are three independent lists; nothing here makes one from
     * another.
     */
    private List<WorkoutLap> manualWorkoutLaps;

    private List<WorkoutLap> autoWorkoutLaps;

    /**
     * Unit and mode codes are opaque integers passed through unchanged; no value in this class is
     * converted between units.
     */
    private Integer distanceUnit;

    private Integer heightUnit;

    private Integer velocityMode;

    /**
     * Read both by getActivityType and by displayIntensityBounds.
     */
    private Integer activityType;

    /**
     * Besides being returned directly, this decides whether getWorkoutFeedback and getRunScore
     * expose their stored values.
     */
    private Integer workoutType;

    private Integer coachingMethod;

    private Integer averageHeartRate;

    private Float averagePace;

    private Float averageSpeed;

    private Integer averageStrideRate;

    private Float totalDistance;

    private Integer workoutDuration;

    /**
     * Always stored, but only returned for some workout types, so setWorkoutType and this setter
     * can be called in either order.
     */
    private String workoutFeedback;

    private Integer coachScore;

    private Integer autoLapUnit;

    private Integer totalAscent;

    private Integer minStrideRate;

    private Integer maxStrideRate;

    /**
     * Like the feedback, always stored but returned only for free workouts.
     */
    private Integer runScore;

    /**
     * A wrapper Boolean, so it stays null until set, unlike the primitive validity flags below.
     */
    private Boolean isSplits;

    private List<WorkoutLap> splits;

    /**
     * The primitive validity flags default to false, so a flag that is never set reads as invalid.
     */
    private boolean isHeartRateValid;

    private boolean isStrideRateValid;

    private boolean isAltitudeValid;

    private boolean isSpeedValid;

    private boolean isDetailsDataSaved;

    /**
     * The min and max extremes default to 0 until set, so reading them first gives a zero-width
     * range.
     */
    private int maxHeartRate;

    private int minHeartRate;

    private float maxPace;

    private float minPace;

    private float maxSpeed;

    private float minSpeed;

    private boolean isWorkoutDownloadedFromNet;

    public void setWorkoutRecords(List<WorkoutRecord> workoutRecords) {
        this.workoutRecords = workoutRecords;
    }

    public void setWorkoutIntervals(WorkoutInterval[] workoutIntervals) {
        this.workoutIntervals = workoutIntervals;
    }

    public void setSpeedBounds(MiCoachZoneBound[] speedBounds) {
        this.speedBounds = speedBounds;
    }

    public void setPaceBounds(MiCoachZoneBound[] paceBounds) {
        this.paceBounds = paceBounds;
    }

    public void setHeartRateBounds(MiCoachZoneBound[] heartRateBounds) {
        this.heartRateBounds = heartRateBounds;
    }

    public void setAutoWorkoutLaps(List<WorkoutLap> autoWorkoutLaps) {
        this.autoWorkoutLaps = autoWorkoutLaps;
    }

    public void setManualWorkoutLaps(List<WorkoutLap> manualWorkoutLaps) {
        this.manualWorkoutLaps = manualWorkoutLaps;
    }

    public void setDistanceUnit(Integer distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public void setHeightUnit(Integer heightUnit) {
        this.heightUnit = heightUnit;
    }

    public void setVelocityMode(Integer velocityMode) {
        this.velocityMode = velocityMode;
    }

    public void setActivityType(Integer activityType) {
        this.activityType = activityType;
    }

    public void setWorkoutType(Integer workoutType) {
        this.workoutType = workoutType;
    }

    public void setCoachingMethod(Integer coachingMethod) {
        this.coachingMethod = coachingMethod;
    }

    public void setAverageHeartRate(Integer averageHeartRate) {
        this.averageHeartRate = averageHeartRate;
    }

    public void setAveragePace(Float averagePace) {
        this.averagePace = averagePace;
    }

    public void setAverageSpeed(Float averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public void setAverageStrideRate(Integer averageStrideRate) {
        this.averageStrideRate = averageStrideRate;
    }

    public void setTotalDistance(Float totalDistance) {
        this.totalDistance = totalDistance;
    }

    public void setWorkoutDuration(Integer workoutDuration) {
        this.workoutDuration = workoutDuration;
    }

    public void setWorkoutFeedback(String workoutFeedback) {
        this.workoutFeedback = workoutFeedback;
    }

    public void setCoachScore(Integer coachScore) {
        this.coachScore = coachScore;
    }

    public void setRunScore(Integer runScore) {
        this.runScore = runScore;
    }

    public void setAutoLapUnit(Integer autoLapUnit) {
        this.autoLapUnit = autoLapUnit;
    }

    public void setTotalAscent(Integer totalAscent) {
        this.totalAscent = totalAscent;
    }

    public void setMinStrideRate(Integer minStrideRate) {
        this.minStrideRate = minStrideRate;
    }

    public void setMaxStrideRate(Integer maxStrideRate) {
        this.maxStrideRate = maxStrideRate;
    }

    /**
     * Takes a wrapper, so passing null is allowed and isSplits will then return null.
     */
    public void setIsSplits(Boolean isSplits) {
        this.isSplits = isSplits;
    }

    public void setSplits(List<WorkoutLap> splits) {
        this.splits = splits;
    }

    /**
     * The validity setters take primitives, so a flag can't be cleared back to an unknown state.
     */
    public void setHeartRateValid(boolean isHeartRateValid) {
        this.isHeartRateValid = isHeartRateValid;
    }

    public void setStrideRateValid(boolean isStrideRateValid) {
        this.isStrideRateValid = isStrideRateValid;
    }

    public void setSpeedValid(boolean isSpeedValid) {
        this.isSpeedValid = isSpeedValid;
    }

    public void setAltitudeValid(boolean isAltitudeValid) {
        this.isAltitudeValid = isAltitudeValid;
    }

    @Override
    public boolean isDetailsDataSaved() {
        return isDetailsDataSaved;
    }

    public void setDetailsDataSaved(boolean isDetailsDataSaved) {
        this.isDetailsDataSaved = isDetailsDataSaved;
    }

    public void setMaxHeartRate(int maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    public void setMinHeartRate(int minHeartRate) {
        this.minHeartRate = minHeartRate;
    }

    public void setMaxPace(float maxPace) {
        this.maxPace = maxPace;
    }

    public void setMinPace(float minPace) {
        this.minPace = minPace;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setMinSpeed(float minSpeed) {
        this.minSpeed = minSpeed;
    }

    @Override
    public boolean isWorkoutDownloadedFromNet() {
        return isWorkoutDownloadedFromNet;
    }

    public void setWorkoutDownloadedFromNet(boolean isWorkoutDownloadedFromNet) {
        this.isWorkoutDownloadedFromNet = isWorkoutDownloadedFromNet;
    }

    @Override
    public float getMinSpeed() {
        return minSpeed;
    }

    @Override
    public float getMaxSpeed() {
        return maxSpeed;
    }

    @Override
    public int getMaxHeartRate() {
        return maxHeartRate;
    }

    @Override
    public int getMinHeartRate() {
        return minHeartRate;
    }

    @Override
    public float getMinPace() {
        return minPace;
    }

    @Override
    public float getMaxPace() {
        return maxPace;
    }

    /**
     * Boxes the primitive flag, so despite the Boolean return type this getter never returns null.
     */
    @Override
    public Boolean isHeartRateValid() {
        return isHeartRateValid;
    }

    @Override
    public Boolean isStrideRateValid() {
        return isStrideRateValid;
    }

    @Override
    public Boolean isAltitudeValid() {
        return isAltitudeValid;
    }

    @Override
    public Boolean isSpeedValid() {
        return isSpeedValid;
    }

    @Override
    public List<WorkoutRecord> getWorkoutRecords() {
        return workoutRecords;
    }

    @Override
    public Integer getDistanceUnit() {
        return distanceUnit;
    }

    @Override
    public Integer getHeightUnit() {
        return heightUnit;
    }

    @Override
    public String getWorkoutFeedback() {
        // Returns the stored text only when workoutType is CUSTOM, PLAN or MANUAL. For a FREE
        // workout it returns null even if feedback was set. The null test runs first, so a missing
        // workoutType also yields null.
        return (workoutType != null && (workoutType == WorkoutType.CUSTOM.getIntValue() || workoutType == WorkoutType.PLAN.getIntValue() || workoutType == WorkoutType.MANUAL
                .getIntValue())) ? workoutFeedback : null;
    }

    @Override
    public Integer getCoachScore() {
        return coachScore;
    }

    @Override
    public Integer getRunScore() {
        // Returns the run score only for FREE workouts, so a PLAN workout gets feedback but no run
        // score, and a FREE workout the reverse. A null workoutType yields null.
        return (workoutType != null && workoutType == WorkoutType.FREE.getIntValue()) ? runScore : null;
    }

    @Override
    public Integer getVelocityMode() {
        return velocityMode;
    }

    @Override
    public Boolean displayIntensityBounds() {
        // Worked out on every call instead of stored, so it always follows the latest
        // setActivityType. It is true only when the activity type equals the run id.
        return (activityType == ActivityTypeId.RUN.getId());
    }

    @Override
    public Integer getCoachingMethod() {
        return coachingMethod;
    }

    @Override
    public Integer getActivityType() {
        return activityType;
    }

    @Override
    public Integer getWorkoutType() {
        return workoutType;
    }

    @Override
    public Float getAveragePace() {
        return averagePace;
    }

    @Override
    public Float getAverageSpeed() {
        return averageSpeed;
    }

    @Override
    public Integer getAverageHeartRate() {
        return averageHeartRate;
    }

    @Override
    public Integer getAverageStrideRate() {
        return averageStrideRate;
    }

    @Override
    public Float getDistance() {
        // Returns the field set by setTotalDistance; the getter and setter names differ.
        return totalDistance;
    }

    @Override
    public Integer getWorkoutDuration() {
        return workoutDuration;
    }

    @Override
    public Integer getTotalAscent() {
        return totalAscent;
    }

    @Override
    public MiCoachZoneBound[] getPaceBounds() {
        // Returns the array itself, so a caller that writes into it changes this object's bounds.
        return paceBounds;
    }

    @Override
    public MiCoachZoneBound[] getSpeedBounds() {
        return speedBounds;
    }

    @Override
    public MiCoachZoneBound[] getHeartRateBounds() {
        return heartRateBounds;
    }

    @Override
    public WorkoutInterval[] getWorkoutIntervals() {
        return workoutIntervals;
    }

    @Override
    public List<WorkoutLap> getAutoWorkoutLaps() {
        return autoWorkoutLaps;
    }

    @Override
    public List<WorkoutLap> getManualWorkoutLaps() {
        return manualWorkoutLaps;
    }

    /**
     * Returned as given, with no link to the auto-lap list, which is kept separately.
     */
    @Override
    public Integer getAutoLapUnit() {
        return autoLapUnit;
    }

    @Override
    public Integer getMinStrideRate() {
        return minStrideRate;
    }

    @Override
    public Integer getMaxStrideRate() {
        return maxStrideRate;
    }

    /**
     * May return null if setIsSplits was never called or was given null, so callers unboxing it
     * must allow for that.
     */
    @Override
    public Boolean isSplits() {
        return isSplits;
    }

    @Override
    public List<WorkoutLap> getSplits() {
        // Returned by reference, separate from the manual and auto lap lists.
        return splits;
    }

}
