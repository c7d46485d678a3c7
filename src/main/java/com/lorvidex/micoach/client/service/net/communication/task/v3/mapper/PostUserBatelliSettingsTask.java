/*
 * Uploads the locally stored watch preferences to the server with an authenticated PUT to the
 * user's device settings path. getBody gathers the saved preferences, the AWS setting and the
 * activity tracking flag from the profile into one DTO. processResponse then marks the settings as
 * uploaded. The services are field-injected and are read only inside these overrides.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.mapper;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.BatelliPreferencesDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliPreferences;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.persistency.batelli.BatelliPreferencesService;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.google.inject.Inject;

import org.springframework.http.HttpMethod;

/**
 * Post current settings to the server
 * 
 */
public class PostUserBatelliSettingsTask extends AbstractOpenApiV3ServerCommunicationTask<BatelliPreferencesDto> {

    @Inject
    private BatelliPreferencesService batelliPreferencesService;
    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;
    @Inject
    private LocalSettingsService localSettingsService;
    @Inject
    private UserProfileService userProfileService;

    /**
     * Path template with a userId placeholder, which this class does not fill in.
     */
    private static final String SERVICE_PATH = "Users/{userId}/devices/Batelli/settings";

    /** Constructor */
    public PostUserBatelliSettingsTask(Context context, ServerCommStatusHandler serverCommStatusHandler) {
        // The request takes no parameters, so an empty Bundle is passed, and the response is read
        // as BatelliPreferencesDto.
        super(context, serverCommStatusHandler, new Bundle(), BatelliPreferencesDto.class);
        setRequestMethod(HttpMethod.PUT);
        setUseUserCredentials(true);
    }

    @Override
    protected OpenApiV3Request getBody() {
        BatelliPreferences batelliPreferences = batelliPreferencesService.loadPreferences();

        BatelliPreferencesDto dto = new BatelliPreferencesDto();
        UserProfile userProfile = userProfileService.getUserProfile();
        // The DTO combines three sources: the stored preferences, the AWS enabled setting, and
        // whether activity tracking is enabled in the user profile.
        dto.toBatelliPreferenceDto(batelliPreferences, localSettingsService.getAWSEnabled(), userProfile
            .getActivityTracking().isEnableActivityTracking());
        return dto;
    }

    @Override
    protected String getServicePath() {
        return SERVICE_PATH;
    }

    @Override
    protected void processResponse(BatelliPreferencesDto response) throws ServerCommunicationException {
        batelliSharedPreferencesHelper.setUploaded();
    }

}
