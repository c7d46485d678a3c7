/*
 * One sample taken a given number of seconds after the start: pace, speed, heart rate, stride rate
 * and altitude.
 */
package com.lorvidex.micoach.ui.charts.model;

public interface WorkoutRecord {

	public abstract Long getSecondsFromStart();

	public abstract Float getPace();

	public abstract Float getSpeed();

	public abstract Integer getHeartRate();

	public abstract Integer getStrideRate();

	public abstract Integer getAltitude();
}
