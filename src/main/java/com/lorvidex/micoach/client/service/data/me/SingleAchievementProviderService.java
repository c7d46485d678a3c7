package com.lorvidex.micoach.client.service.data.me;

import com.lorvidex.micoach.client.store.domain.user.AchievementFilterType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;

/**
 * Service which provides profile achievement providers.
 */
public interface SingleAchievementProviderService
{

    /**
     * Reset provider.
     * 
     * @param resetAchievements reset achievements
     */
    void reset(boolean resetAchievements);

    /**
     * Reset all except none.
     * 
     * @param forceReload Reload data
     */
    void resetAllExceptNone(boolean forceReload);

    /**
     * Get profile achievement provider.
     * 
     * @param activityType the activity type
     * @param achievementType type
     * @return the achievement provider
     */
    ProfileAchievementsObservable getAchievementProvider(ActivityTypeId activityType,
            @AchievementFilterType int achievementType);
    
}
