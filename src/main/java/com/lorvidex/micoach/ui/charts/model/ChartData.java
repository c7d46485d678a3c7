/*
 * Read-only view of one workout that the charts draw from. It exposes time-stamped records,
 * splits, manual and automatic laps, coloured intervals, zone bounds for heart rate, pace and
 * speed, the minimum, maximum and average values, units, scores and a validity flag per measured
 * channel.
 */
package com.lorvidex.micoach.ui.charts.model;

import java.util.List;

public interface ChartData {

	public abstract List<WorkoutRecord> getWorkoutRecords();

	public abstract List<WorkoutLap> getSplits();

	public abstract List<WorkoutLap> getManualWorkoutLaps();

	public abstract List<WorkoutLap> getAutoWorkoutLaps();

	public abstract Integer getWorkoutType();

	public abstract WorkoutInterval[] getWorkoutIntervals();
	
	public abstract String getWorkoutFeedback();

	/**
	 * These three arrays match the zone-bound arguments of AxisFactory's tick setter overloads.
	 */
	public abstract MiCoachZoneBound[] getHeartRateBounds();

	public abstract MiCoachZoneBound[] getPaceBounds();

	public abstract MiCoachZoneBound[] getSpeedBounds();

	/**
	 * Pace and speed extremes are float and heart-rate extremes int, matching the Float and
	 * Integer fields of WorkoutRecord.
	 */
	public abstract float getMinPace();

	public abstract float getMaxPace();

	public abstract int getMinHeartRate();

	public abstract int getMaxHeartRate();

	public abstract float getMinSpeed();

	public abstract float getMaxSpeed();

	public abstract Integer getWorkoutDuration();

	public abstract Integer getActivityType();

	public abstract Integer getAutoLapUnit();

	public abstract Integer getDistanceUnit();

	public abstract Integer getHeightUnit();

	public abstract Float getDistance();
	

	public abstract Integer getMaxStrideRate();


	public abstract Integer getAverageHeartRate();

	public abstract Float getAverageSpeed();

	public abstract Float getAveragePace();


	public abstract Integer getAverageStrideRate();
	
	public abstract Integer getMinStrideRate();

	public abstract Integer getTotalAscent();

	public abstract Integer getVelocityMode();

	/**
	 * The per-channel validity flags are Boolean objects, while the last two methods return
	 * primitive boolean and so can never yield null.
	 */
	public abstract Boolean isSpeedValid();

	public abstract Boolean isHeartRateValid();

	public abstract Boolean isStrideRateValid();

	public abstract Boolean isAltitudeValid();
	
	public abstract Boolean isSplits();
	
	public abstract Integer getCoachingMethod();
	
	public abstract Integer getCoachScore();
	
	public abstract Integer getRunScore();
	
	public abstract Boolean displayIntensityBounds();
	
	public abstract boolean isWorkoutDownloadedFromNet();
	
	public abstract boolean isDetailsDataSaved();
}
