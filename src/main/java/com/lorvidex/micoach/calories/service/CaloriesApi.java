package com.lorvidex.micoach.calories.service;

import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;

import java.util.Collection;

/**
 * Calories API
 */
public interface CaloriesApi
{

	/**
	 * @param activityTypeId id of activity type
	 * @return modelDomain activity type
	 */
	ActivityType getTypeById(int activityTypeId);

	/**
	 * @return collection of all supported types
	 */
	Collection<ActivityType> getAllActivityTypes();

}
