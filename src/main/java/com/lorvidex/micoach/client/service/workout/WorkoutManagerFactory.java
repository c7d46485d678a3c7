/*
 * Creates DefaultWorkoutManager instances from a caller-given coaching context and activity type,
 * plus the time provider and user profile service that Guice injects into its fields.
 */
package com.lorvidex.micoach.client.service.workout;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.coaching.DefaultWorkoutManager;
import com.lorvidex.micoach.client.service.coaching.WorkoutManager;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.google.inject.Inject;

public class WorkoutManagerFactory
{
	@Inject
	private CoachingContext coachingContext;
	
	@Inject
	private TimeProvider timeProvider;
	
	@Inject
	private UserProfileService userProfile;
	
	
	/**
	 * The coachingContext argument, not the injected field of the same name, is passed on. The
	 * last constructor argument is always null.
	 */
	public WorkoutManager createWorkoutManager(CoachingContext coachingContext, ActivityType activityType) throws DataAccessException
	{
		return new DefaultWorkoutManager(coachingContext, timeProvider, activityType, userProfile, null);
	}

}
