package com.lorvidex.micoach.persistency.user;

import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Copies settings between the global settings, the user profile and the local settings.
 */
public final class SettingsCopyHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(SettingsCopyHelper.class);

    private SettingsCopyHelper() {
    }

    /**
     * Stores the speed or pace choice of every activity type of the global settings in the local
     * settings, as pairs of activity type id and choice.
     */
    public static void globalSpeedPrefToLocal(GlobalSettingsService globalSettingsService,
            LocalSettingsService localSettingsService) {
        GlobalSettings globalSettings = globalSettingsService.getGlobalSettings();
        if (globalSettings == null) {
            return;
        }
        Collection<ActivityType> activityTypes = globalSettings.getActivityTypes();
        if (activityTypes == null) {
            return;
        }
        List<Long> prefs = new ArrayList<Long>();
        for (ActivityType activityType : activityTypes) {
            prefs.add(Long.valueOf(activityType.getActivityTypeId()));
            prefs.add(Long.valueOf(activityType.getSpeedDisplay()));
        }
        localSettingsService.setActivityTypeSpeedDisplayPrefs(prefs);
    }

    /**
     * Puts the speed or pace choices kept in the local settings back into the global settings
     * and stores them. Nothing changes if the local settings hold no choices.
     */
    public static void localSpeedPrefToGlobal(LocalSettingsService localSettingsService,
            GlobalSettingsService globalSettingsService) {
        List<Long> prefs = localSettingsService.getActivityTypeSpeedDisplayPrefs();
        GlobalSettings globalSettings = globalSettingsService.getGlobalSettings();
        if (prefs == null || globalSettings == null) {
            return;
        }
        for (int i = 0; i + 1 < prefs.size(); i += 2) {
            ActivityType activityType = globalSettings.getActivityTypeByID(prefs.get(i).intValue());
            if (activityType != null) {
                activityType.setSpeedDisplay(prefs.get(i + 1).intValue());
            }
        }
        try {
            globalSettingsService.update(globalSettings);
        } catch (DataAccessException e) {
            LOGGER.error("Can not store the speed display settings.", e);
        }
    }

    /**
     * Takes over the units of the user profile into the local settings.
     */
    public static void profileUnitsToLocal(UserProfile userProfile, LocalSettingsService localSettingsService) {
        localSettingsService.setDistanceUnitPreference(userProfile.getDistanceUnitPreference());
        localSettingsService.setWeightUnitPreference(userProfile.getWeightAndHeightUnitPreference());
        localSettingsService.setHeightUnitPreference(userProfile.getWeightAndHeightUnitPreference());
    }
}
