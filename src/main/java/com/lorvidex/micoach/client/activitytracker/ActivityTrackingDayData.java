/*
 * Holds one day's totals for steps, calories and distance with a goal, a goal type and a timestamp
 * in seconds; every setter returns the instance so a day can be built in one chained expression,
 * as the week view does.
 */
package com.lorvidex.micoach.client.activitytracker;

import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTrackerMethod;

public class ActivityTrackingDayData {

	private long totalSteps;
	private long totalCalories;
	private long totalDistance;
	private long goal;
	private ActivityTrackerMethod goalType;
	private long timestampInSeconds;

	public long getTotalSteps() {
		return totalSteps;
	}

	public ActivityTrackingDayData setTotalSteps(long totalSteps) {
		this.totalSteps = totalSteps;
		return this;
	}

	public long getTotalCalories() {
		return totalCalories;
	}

	public ActivityTrackingDayData setTotalCalories(long totalCalories) {
		this.totalCalories = totalCalories;
		return this;
	}

	public long getTotalDistance() {
		return totalDistance;
	}

	public ActivityTrackingDayData setTotalDistance(long totalDistance) {
		this.totalDistance = totalDistance;
		return this;
	}

	public long getGoal() {
		return goal;
	}

	public ActivityTrackingDayData setGoal(long goal) {
		this.goal = goal;
		return this;
	}
	
	public ActivityTrackerMethod getGoalType() {
		return goalType;
	}
	
	public ActivityTrackingDayData setGoalType(ActivityTrackerMethod goalType) {
		this.goalType = goalType;
		return this;
	}
	
	public long getTimestampInSeconds() {
		return timestampInSeconds;
	}
	
	public ActivityTrackingDayData setTimestampInSeconds(long timestampInSeconds) {
		this.timestampInSeconds = timestampInSeconds;
		return this;
	}
	
	/**
	 * Returns the total for the given metric; any type other than steps, distance or calories
	 * falls back to steps.
	 */
	public long getTotalValue(ActivityTrackerMethod method) {
		long ret = getTotalSteps();
		
		switch (method) {
		case STEPS:
			ret = getTotalSteps();
			break;
		case DISTANCE:
			ret = getTotalDistance();
			break;
		case CALORIES:
			ret = getTotalCalories();
			break;
		default:
			break;
		}
		
		return ret;
	}
	
}
