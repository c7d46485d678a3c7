/*
 * Converts a span of minutes into passive calories burned.
 */
package com.lorvidex.micoach.client.activitytracker;

public interface PassiveCaloriesService {
	
	public int calculateCalories(int minutes);
	
}
