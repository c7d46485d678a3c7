/*
 * Observable source of achievements data; subclasses must adjust any cached copy when a completed
 * workout is added or removed.
 */
package com.lorvidex.micoach.client.service.data.achievements;

import com.lorvidex.micoach.client.data.DataObservable;
import com.lorvidex.micoach.client.data.achievements.UserAchievementsData;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;

public abstract class UserAchievementsProviderService extends DataObservable< UserAchievementsData >
{

    public abstract void updateCachedData( CompletedWorkout completedWorkout, boolean workoutRemoved );

    
}
