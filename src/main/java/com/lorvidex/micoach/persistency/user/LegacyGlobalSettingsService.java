/*
 * Serves the global settings from the legacy store through the inherited entity access, and turns
 * a read failure into a logged error and a null result. getActivityTypeMap builds on
 * getGlobalSettings and indexes the activity types by id.
 */
package com.lorvidex.micoach.persistency.user;

import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.legacy.GlobalSettingsStore;
import com.lorvidex.micoach.persistency.LegacyEntityService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link GlobalSettingsService} over the legacy global settings store.
 */
public class LegacyGlobalSettingsService extends LegacyEntityService<GlobalSettings> implements GlobalSettingsService {

    private static final Logger LOGGER = LoggerFactory.getLogger(LegacyGlobalSettingsService.class);

    @Inject
    public LegacyGlobalSettingsService(GlobalSettingsStore parentStore) {
        super(parentStore);
    }

    @Override
    public GlobalSettings getGlobalSettings() {
        // The DataAccessException is logged and swallowed, so callers get null rather than an
        // exception and must check for it.
        try {
            return getEntity();
        } catch (DataAccessException e) {
            LOGGER.error("Can not read global settings.", e);
            return null;
        }
    }

    @Override
    public Map<Integer, ActivityType> getActivityTypeMap() {
        // A new map on each call, so changes to the map itself never reach the settings; missing
        // settings or a null type list give an empty map.
        Map<Integer, ActivityType> retval = new HashMap<Integer, ActivityType>();
        GlobalSettings settings = getGlobalSettings();
        Collection<ActivityType> activityTypes = settings != null ? settings.getActivityTypes() : null;
        if (activityTypes != null) {
            for (ActivityType type : activityTypes) {
                // Types that share an id overwrite each other, so the last one in the collection
                // wins.
                retval.put(type.getActivityTypeId(), type);
            }
        }
        return retval;
    }
}
