/*
 * Stores one workout sample for the charts: its time offset and its pace, speed, altitude, heart
 * rate and stride rate. Setters fill it and the WorkoutRecord getters read it.
 */
package com.lorvidex.micoach.client.ui.charts;

import com.lorvidex.micoach.ui.charts.model.WorkoutRecord;

import java.io.Serializable;

/**
 * This class is an extension to our interface class to store each record's data as an object.
 * 
 */
public class ShinobiWorkoutRecord implements WorkoutRecord, Serializable {

	private Long secondsFromStart;
	private Float pace;
	private Float speed;
	private Integer altitude;
	private Integer heartRate;
	private Integer strideRate;

	/**
	 * Takes a primitive long, so a set time can't be null, but the getter returns null until this
	 * is called.
	 */
	public void setSecondsFromStart(long secondsFromStart) {
		this.secondsFromStart = secondsFromStart;
	}

	public void setPace(Float pace) {
		this.pace = pace;
	}

	public void setSpeed(Float speed) {
		this.speed = speed;
	}

	/**
	 * @param elevation
	 */
	public void setAltitude(Integer elevation) {
		// The elevation argument becomes the value getAltitude returns.
		this.altitude = elevation;
	}

	public void setHeartRate(Integer heartRate) {
		this.heartRate = heartRate;
	}

	public void setStrideRate(Integer strideRate) {
		this.strideRate = strideRate;
	}

	@Override
	public Long getSecondsFromStart() {
		return secondsFromStart;
	}

	@Override
	public Float getPace() {
		return pace;
	}

	@Override
	public Float getSpeed() {
		return speed;
	}

	@Override
	public Integer getAltitude() {
		return altitude;
	}

	@Override
	public Integer getHeartRate() {
		return heartRate;
	}

	@Override
	public Integer getStrideRate() {
		return strideRate;
	}
}
