/*
 * Collects per-day steps, calories and distance for the month view in three sorted maps keyed by
 * day position, plus a count of days whose goal was reached; putDailyData files a value under the
 * map for the given method and returns the instance for chaining.
 */
package com.lorvidex.micoach.client.activitytracker;

import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTrackerMethod;

import java.util.SortedMap;
import java.util.TreeMap;

public class ActivityTrackingMonthData {
	private SortedMap<Integer, Long> steps = new TreeMap<Integer, Long>();
	private SortedMap<Integer, Long> calories = new TreeMap<Integer, Long>();
	private SortedMap<Integer, Long> distance = new TreeMap<Integer, Long>();
	
	private int goalCompletedCount;
	
	public SortedMap<Integer, Long> getSteps() {
		return steps;
	}
	
	/**
	 * Methods other than distance, calories and steps are ignored; a repeated key replaces the
	 * earlier value.
	 */
	public ActivityTrackingMonthData putDailyData(Integer key, Long value, ActivityTrackerMethod method) {
		switch (method) {
		case DISTANCE:
			distance.put(key, value);
			break;
		case CALORIES:
			calories.put(key, value);
			break;
		case STEPS:
			steps.put(key, value);
			break;
		}
		return this;
	}

	public SortedMap<Integer, Long> getCalories() {
		return calories;
	}
	
	public ActivityTrackingMonthData setCalories(SortedMap<Integer, Long> calories) {
		this.calories = calories;
		return this;
	}

	public SortedMap<Integer, Long> getDistance() {
		return distance;
	}
	
	public ActivityTrackingMonthData setDistance(SortedMap<Integer, Long> distance) {
		this.distance = distance;
		return this;
	}

	public void setGoalCompletedCount(int goalCompletedCount) {
		this.goalCompletedCount = goalCompletedCount;
	}
	
	public int getGoalCompletedCount() {
		return goalCompletedCount;
	}
	
	public void incrementGoalCompletedCount() {
		goalCompletedCount++;
	}
	
}
