/*
 * Downloads the user's Batelli settings with an authenticated GET and merges them into local
 * storage. If the response lacks user settings or screen customization, the locally saved
 * preferences are kept, or replaced by defaults when they show no metrics, and the
 * settings-changed flag is raised. Otherwise the response is mapped into a preferences object. The
 * result is saved without upload only when it differs from what was loaded. When user settings are
 * present, the AW flag is copied locally and the profile's activity-tracking choice is updated if
 * the server value differs.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.BatelliPreferencesDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.BatelliPreferencesUserSettingsDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliPreferences;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.persistency.batelli.BatelliDefaults;
import com.lorvidex.micoach.persistency.batelli.BatelliPreferencesService;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.google.inject.Inject;

import org.springframework.http.HttpMethod;

public class GetUserBatelliSettingsTask extends AbstractOpenApiV3ServerCommunicationTask<BatelliPreferencesDto>
{
    
    private static final String SERVICE_PATH = "Users/{userId}/devices/Batelli/settings";
    
    @Inject
    private BatelliPreferencesService batelliPreferencesService;
    
    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;
    
    @Inject
    private LocalSettingsService localSettingsService;
    
    @Inject
    private UserProfileService userProfileService;
    
    public GetUserBatelliSettingsTask(Context contextArg, ServerCommStatusHandler handlerArg)
    {
        // No parameters are needed, so an empty Bundle is passed.
        super(contextArg, handlerArg, new Bundle(), BatelliPreferencesDto.class);
        setRequestMethod(HttpMethod.GET);
        setUseUserCredentials(true);
    }
    
    @Override
    protected OpenApiV3Request getBody()
    {
        // no request body
        return null;
    }
    
    @Override
    protected String getServicePath()
    {
        return SERVICE_PATH;
    }
    
    @Override
    protected void processResponse(BatelliPreferencesDto responseArg) throws ServerCommunicationException
    {
        BatelliPreferences oldBatelliPrefs = batelliPreferencesService.loadPreferences();
        UserProfile userProfile = userProfileService.getUserProfile();
        
        // checking if the batelli is configured (had its settings set before)
        BatelliPreferences newBatelliPrefs;
        // Any one of the three conditions (null user settings, null screen customization, empty
        // screen customization) sends control to the local fallback. In that branch
        // newBatelliPrefs at first refers to the same object as oldBatelliPrefs, so changes to it
        // also show in oldBatelliPrefs.
        if (responseArg.getUserSettings() == null || responseArg.getScreenCustomization() == null || 
                    responseArg.getScreenCustomization().isEmpty())
        {
            // getting old prefs
            newBatelliPrefs = oldBatelliPrefs;
            
            // Null or empty displayed metrics means the local preferences hold no screen setup
            // either, so a fresh BatelliDefaults preferences object is used instead.
            if (newBatelliPrefs.getDisplayedMetrics() == null || newBatelliPrefs.getDisplayedMetrics().isEmpty())
            {
                // use default user settings and set activity tracking to enable on FW
                newBatelliPrefs = new BatelliDefaults().preferences();
                newBatelliPrefs.setActivityTracking(true);
            }
            else
            {
                newBatelliPrefs.setActivityTracking(userProfile.isEnableActivityTracking());
            }
            // using user preference on activity tracking
            // A missing value counts as enabled, as in toBatelliPreference and below.
            newBatelliPrefs.setActivityTracking(responseArg.isActivityTracking() == null
                    || responseArg.isActivityTracking());
            
            // The settings-changed flag is raised only in this fallback branch; the mapped branch
            // below does not raise it at this point.
            batelliSharedPreferencesHelper.setSettingsChanged();
        }
        else
        {
            newBatelliPrefs = responseArg.toBatelliPreference();
        }
        
        // The save is skipped when the helper reports both objects equal, so unchanged settings
        // cause no write.
        if (!batelliSharedPreferencesHelper.areBatelliPreferenceEqual(newBatelliPrefs, oldBatelliPrefs))
        {
            // do not upload
            batelliPreferencesService.savePreferencesWithoutUpload(newBatelliPrefs);
        }
        
        // update aw enabled and activity tracking
        BatelliPreferencesUserSettingsDto batelliUserSettings = responseArg.getUserSettings();
        // The AW flag and activity tracking are handled only when user settings came back. In the
        // fallback branch entered because of null user settings, neither is touched.
        if (batelliUserSettings != null)
        {
            localSettingsService.setAWSEnabled(batelliUserSettings.isEnableAW());
            boolean userActivityTracking = responseArg.isActivityTracking() == null ? true : responseArg.isActivityTracking();
            // Only a difference from the current profile value triggers the profile update, the
            // activity-tracking persistence call and the settings-changed flag.
            if (userActivityTracking != userProfile.isEnableActivityTracking())
            {
                // update activity tracking
                userProfile.setEnableActivityTracking(userActivityTracking);
                userProfileService.updateActivityTrackingSettings(userProfile.getActivityTracking());
                batelliSharedPreferencesHelper.setSettingsChanged();
            }
            
            
        }
    }
}
