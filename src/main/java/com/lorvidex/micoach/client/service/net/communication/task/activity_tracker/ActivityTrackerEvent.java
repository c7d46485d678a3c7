/*
 * Request data object for one activity tracker event: a timestamp with step, distance, heart rate
 * and calorie values. Each setter returns the same instance so calls can be chained while building
 * a request.
 */
package com.lorvidex.micoach.client.service.net.communication.task.activity_tracker;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;

import java.util.Date;

/**
 * Data object for server request. Holds information about one specific event.
 * 
 */
public class ActivityTrackerEvent extends OpenApiV3Request {

	private Date timestamp;
	private int steps;
	private long distance;
	private int heartRate;
	private int calories;

	public Date getTimestamp() {
		return timestamp;
	}

	/**
	 * Keeps the given Date reference, so later changes to that Date object show up in this event.
	 */
	public ActivityTrackerEvent setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
		return this;
	}

	public int getSteps() {
		return steps;
	}

	public ActivityTrackerEvent setSteps(int steps) {
		this.steps = steps;
		return this;
	}

	public long getDistance() {
		return distance;
	}

	public ActivityTrackerEvent setDistance(long distance) {
		this.distance = distance;
		return this;
	}

	public int getHeartRate() {
		return heartRate;
	}

	public ActivityTrackerEvent setHeartRate(int heartRate) {
		this.heartRate = heartRate;
		return this;
	}

	public int getCalories() {
		return calories;
	}

	public ActivityTrackerEvent setCalories(int calories) {
		this.calories = calories;
		return this;
	}

}
