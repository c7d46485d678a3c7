/*
 * One lap or split: pace, speed, lap and cumulated time and distance, heart rate, and fastest and
 * slowest flags.
 */
package com.lorvidex.micoach.ui.charts.model;

public interface WorkoutLap {

	public abstract Float getPace();

	public abstract Float getSpeed();

	public abstract Long getLapTime();
	
	public abstract Long getCumulatedTime();

	public abstract Float getCumulatedDistance();	

	public abstract Float getLapDistance();

	public abstract Integer getHeartRate();

	public abstract Boolean isFastest();

	public abstract Boolean isSlowest();
}
