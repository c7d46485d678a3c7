/*
 * Uploads the given profile with an authenticated PUT to GetUserProfileTask's path. Because
 * processResponse is inherited, the server's reply is merged into local storage exactly as in a
 * fetch. The body comes from UserProfileMapper.createDto using the profile, settings service and
 * upgrade flag passed to the constructor.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3;

import android.content.Context;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.mapper.UserProfileMapper;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;

import org.springframework.http.HttpMethod;

public class UploadUserProfileTask extends GetUserProfileTask {

    private UserProfile userProfile;

    /**
     * Separate from the injected settings service that GetUserProfileTask uses in processResponse;
     * this one feeds only the request body.
     */
    private LocalSettingsService localSettingsService;

    private boolean shouldUpgrade;

    /**
     * Creates a {@link UploadUserProfileTask} instance
     * 
     * @param context
     *            the {@link Context} object
     * @param statusHander
     *            A behavioral implementation for status reporting of the server
     *            task
     */
    public UploadUserProfileTask(Context context, ServerCommStatusHandler statusHander, UserProfile userProfile,
            LocalSettingsService localSettingsService, boolean shouldUpgrade) {
        super(context, statusHander);
        this.userProfile = userProfile;
        this.localSettingsService = localSettingsService;
        this.shouldUpgrade = shouldUpgrade;
        // Replaces the GET set by the parent constructor, so the inherited path receives a PUT
        // with the body below.
        setRequestMethod(HttpMethod.PUT);
        setUseUserCredentials(true);
    }

    @Override
    protected OpenApiV3Request getBody() {
        return UserProfileMapper.createDto(userProfile, localSettingsService, shouldUpgrade);
    }

}
