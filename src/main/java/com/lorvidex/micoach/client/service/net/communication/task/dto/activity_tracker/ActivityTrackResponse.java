/*
 * A single activity-tracker sample: a timestamp together with steps, distance, heart rate and
 * calories.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto.activity_tracker;

import java.util.Date;

public class ActivityTrackResponse {
	
	private Date timestamp;
	private int steps;
	/**
	 * Distance is a long, while the other measures are int.
	 */
	private long distance;
	private int heartRate;
	private int calories;
	
	public Date getTimestamp() {
		return timestamp;
	}
	
	/**
	 * Setters return this, so a sample can be built in one chain of calls.
	 */
	public ActivityTrackResponse setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
		return this;
	}
	
	public int getSteps() {
		return steps;
	}
	
	public ActivityTrackResponse setSteps(int steps) {
		this.steps = steps;
		return this;
	}
	
	public long getDistance() {
		return distance;
	}
	
	public ActivityTrackResponse setDistance(long distance) {
		this.distance = distance;
		return this;
	}
	
	public int getHeartRate() {
		return heartRate;
	}
	
	public ActivityTrackResponse setHeartRate(int heartRate) {
		this.heartRate = heartRate;
		return this;
	}
	
	public int getCalories() {
		return calories;
	}
	
	public ActivityTrackResponse setCalories(int calories) {
		this.calories = calories;
		return this;
	}
	
}
