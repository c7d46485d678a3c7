package com.lorvidex.micoach.persistency.user;

import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.persistency.EntityService;

import java.util.Map;

/**
 * Keeps the app's global settings.
 */
public interface GlobalSettingsService extends EntityService<GlobalSettings> {

    /**
     * @return the stored settings, or null if they can not be read
     */
    GlobalSettings getGlobalSettings();

    /**
     * @return the activity types, by activity type id
     */
    Map<Integer, ActivityType> getActivityTypeMap();
}
