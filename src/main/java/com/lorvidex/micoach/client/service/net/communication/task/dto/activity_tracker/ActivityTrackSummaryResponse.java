/*
 * A read-only daily or period summary: a timestamp, long totals for steps, distance and calories,
 * and an int average heart rate.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto.activity_tracker;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;

import java.util.Date;

public class ActivityTrackSummaryResponse implements OpenApiV3Response {
	
	private Date timestamp;
	private long totalSteps;
	private long totalDistance;
	private long totalCalories;
	private int averageHeartRate;
	
	public Date getTimestamp() {
		return timestamp;
	}
	
	public long getTotalSteps() {
		return totalSteps;
	}
	
	public long getTotalDistance() {
		return totalDistance;
	}
	
	public long getTotalCalories() {
		return totalCalories;
	}
	
	public int getAverageHeartRate() {
		return averageHeartRate;
	}
}
