/*
 * Holds one lap's values for the lap table. Setters fill it, and LapAdapter reads it through the
 * WorkoutLap getters. The fields are boxed and start as null. LapAdapter unboxes those its columns
 * need, so each of those must be set before the row is drawn.
 */
package com.lorvidex.micoach.client.ui.charts;

import com.lorvidex.micoach.ui.charts.model.WorkoutLap;

import java.io.Serializable;

/**
 * This class is a lap data container for our chart feature
 * 
 */
public class ShinobiWorkoutLap implements WorkoutLap, Serializable {

	/**
	 * Distance and time summed to the end of this lap; LapAdapter shows a missing-value string
	 * when the distance is 0.
	 */
	Float cumulatedDistance;
	Long cumulatedTime;
	Integer heartRate;
	/**
	 * LapAdapter shows speed only when it is above 0, but shows pace, distances and heart rate
	 * whenever they are not 0.
	 */
	Float pace;
	Float speed;
	Long lapTime;
	Float lapDistance;
	/**
	 * When both flags are true, LapAdapter shows the fastest label, because it checks isFastest
	 * first.
	 */
	Boolean isFastest;
	Boolean isSlowest;

	public void setCumulatedDistance(Float cumulatedDistance) {
		this.cumulatedDistance = cumulatedDistance;
	}

	public void setLapDistance(Float lapDistance) {
		this.lapDistance = lapDistance;
	}

	public void setLapTime(Long lapTime) {
		this.lapTime = lapTime;
	}

	public void setCumulatedTime(Long cumulatedTime) {
		this.cumulatedTime = cumulatedTime;
	}

	public void setHeartRate(Integer heartRate) {
		this.heartRate = heartRate;
	}

	public void setPace(Float pace) {
		this.pace = pace;
	}

	public void setSpeed(Float speed) {
		this.speed = speed;
	}

	public void setIsFastest(Boolean isFastest) {
		this.isFastest = isFastest;
	}

	public void setIsSlowest(Boolean isSlowest) {
		this.isSlowest = isSlowest;
	}

	/**
	 * @see com.lorvidex.micoach.ui.charts.model.WorkoutLap#getCumulatedDistance()
	 */
	@Override
	public Float getCumulatedDistance() {
		return cumulatedDistance;
	}

	/**
	 * @see com.lorvidex.micoach.ui.charts.model.WorkoutLap#getCumulatedTime()
	 */
	@Override
	public Long getCumulatedTime() {
		return cumulatedTime;
	}

	/**
	 * @see com.lorvidex.micoach.ui.charts.model.WorkoutLap#getLapDistance()
	 */
	@Override
	public Float getLapDistance() {
		return lapDistance;
	}

	/**
	 * @see com.lorvidex.micoach.ui.charts.model.WorkoutLap#getLapTime()
	 */
	@Override
	public Long getLapTime() {
		return lapTime;
	}

	/**
	 * @see com.lorvidex.micoach.ui.charts.model.WorkoutLap#getHeartRate()
	 */
	@Override
	public Integer getHeartRate() {
		return heartRate;
	}

	/**
	 * @see com.lorvidex.micoach.ui.charts.model.WorkoutLap#getPace()
	 */
	@Override
	public Float getPace() {
		return pace;
	}

	/**
	 * @see com.lorvidex.micoach.ui.charts.model.WorkoutLap#getSpeed()
	 */
	@Override
	public Float getSpeed() {
		return speed;
	}

	/**
	 * @see com.lorvidex.micoach.ui.charts.model.WorkoutLap#isFastest()
	 */
	@Override
	public Boolean isFastest() {
		return isFastest;
	}

	/**
	 * @see com.lorvidex.micoach.ui.charts.model.WorkoutLap#isSlowest()
	 */
	@Override
	public Boolean isSlowest() {
		return isSlowest;
	}

}
