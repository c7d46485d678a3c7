package com.lorvidex.micoach.client.service.data.me;

import com.lorvidex.micoach.client.data.DataObservable;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.Observer;
import com.lorvidex.micoach.client.store.domain.user.AchievementFilterType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.ui.home.me.profile.ProfileAchievementsData;

/**
 * Observable for profile achievements; a subscription picks the activity type, the achievement
 * filter, whether to read from cache, and whether to load the next page.
 */
public abstract class ProfileAchievementsObservable extends DataObservable<ProfileAchievementsData>
{

    /**
     * Subscribe for observable data.
     * 
     * @param listener the listener
     * @param activityType the activity type
     * @param fromCache the from cache
     * @param loadMore flag if load more items
     * @param achievementType type
     * @return the disposable
     */
    public abstract Disposable subscribe(Observer<ProfileAchievementsData> listener, ActivityTypeId activityType,
            boolean fromCache, boolean loadMore,
            @AchievementFilterType int achievementType);

}
