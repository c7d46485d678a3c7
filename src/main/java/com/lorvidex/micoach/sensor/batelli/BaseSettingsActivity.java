/*
 * Base for device settings screens, giving subclasses one shared save path.
 * saveAndRefreshBatelliSettings stores the preferences, marks the settings as changed in shared
 * preferences, updates the user profile timestamp, and then tells the home sync manager that user
 * profile data changed.
 */
package com.lorvidex.micoach.sensor.batelli;

import com.lorvidex.micoach.client.store.domain.batelli.BatelliPreferences;
import com.lorvidex.micoach.persistency.batelli.BatelliPreferencesService;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.home.HomeSyncType;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.ui.home.sync.HomeSyncManager;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;

public abstract class BaseSettingsActivity extends AdidasToolbarActivity {

    @Inject
    private BatelliPreferencesService batelliPreferencesService;

    @Inject
    private UserProfileService userProfileService;

    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;

    @Inject
    private HomeSyncManager homeSyncManager;

    protected void saveAndRefreshBatelliSettings(BatelliPreferences prefs) {
        batelliPreferencesService.savePreferences(prefs);
        // This changed flag is one of the flags DeviceSettingsActivity.finish reads to return
        // RESULT_OK.
        batelliSharedPreferencesHelper.setSettingsChanged();
        userProfileService.updateTimestamp();
        homeSyncManager.handleDataChanged(HomeSyncType.UserProfileData);
    }
}
