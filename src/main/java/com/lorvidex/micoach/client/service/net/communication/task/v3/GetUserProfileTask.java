/*
 * Fetches the user's profile with an authenticated GET that has no body, and merges it into local
 * storage. The base task sends the request and hands the decoded response to processResponse. That
 * method skips the merge while a local edit is pending. Otherwise it maps the response onto the
 * stored profile, records a non-zero server user id, and saves the profile and its unit
 * preferences only when they differ. It also sets an account-status flag that callers read
 * afterwards, and rethrows storage failures as ServerCommunicationException.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.configuration.NetworkPreferences;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.GetUserProfileResponse;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.mapper.UserProfileMapper;
import com.lorvidex.micoach.client.store.domain.user.AccountStatus;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

/**
 * ServerCommunicationTask for retrieving user profile information. This task has
 * no input parameters required.
 * 
 * With result: Returns {@link GetUserProfileResponse} with the response
 * received from the server
 */
public class GetUserProfileTask extends
	AbstractOpenApiV3ServerCommunicationTask<GetUserProfileResponse> {
    
    /**
     * Relative path returned by getServicePath. Subclasses that do not override it, such as
     * UploadUserProfileTask, send their requests to the same path.
     */
    private static final String SERVICE_PATH = "Users/me";
   
    private static final Logger LOGGER = LoggerFactory
	    .getLogger(GetUserProfileTask.class);

    private static final String ERROR_SAVING_USER_PROFILE = "Error saving user profile";

    @Inject
    private UserProfileService userProfileService;

    @Inject
    private LocalSettingsService localSettingsService;
        
    @Inject
    private NetworkPreferences networkPreferences;    
    
    
    /**
     * Set from the response's account status in processResponse. It stays at its previous value
     * when the response is null or the merge is skipped as pending, and it can also be set through
     * the chained setter.
     */
    private boolean nonMiCoachUser;

    /**
     * Creates a {@link GetUserProfileTask} instance
     * 
     * @param context
     *            the {@link Context} object
     * @param statusHander
     *            A behavioral implementation for status reporting of the server
     *            task
     */
    public GetUserProfileTask(Context context,
	    ServerCommStatusHandler statusHander) {
	// The empty Bundle reflects that the task takes no input parameters; the class literal tells
	// the base task which type to decode the response body into.
	super(context, statusHander, new Bundle(), GetUserProfileResponse.class);
	// The profile belongs to a signed-in user, so the request carries the user's credentials.
	setUseUserCredentials(true);
	setRequestMethod(HttpMethod.GET);
    }

    @Override
    protected OpenApiV3Request getBody() {
	// The GET sends no body. UploadUserProfileTask overrides this to supply one.
	return null;
    }

    @Override
    protected String getServicePath() {
	return SERVICE_PATH;
    }

    @Override
    protected void processResponse(GetUserProfileResponse response)
	    throws ServerCommunicationException {
	// With a null response nothing is stored, and neither the flag nor the network user id
	// changes.
	if (response == null) {
	    return;
	}

	// Skip update while a local change is still pending
	if (DateUtils.isUpdatePending(localSettingsService.getUserDataUpdatedTimestamp(), userProfileService.getUserProfile().getLastModified())) {
	    // Returning here also leaves the network user id and the account-status flag untouched.
	    return;
	}
	
	UserProfile userProfile;
	try {

	    // The mapper combines the server response with the current stored profile and local
	    // settings; the result is compared with storage below.
	    userProfile = UserProfileMapper.createDao(response, localSettingsService,
		userProfileService.getUserProfile());

	    // An id of 0 is treated as absent, so a response without an id keeps the user id already
	    // held in network preferences.
	    if (userProfile.getId() != 0) {
		networkPreferences.setUserId(userProfile.getId());
	    }
	    
	    // When the mapped profile matches storage, nothing is written, and the user-data timestamp
	    // is not bumped either.
	    if (userProfileService.isUpdateNeeded(userProfile)) {
		userProfileService.update(userProfile);
		localSettingsService.setDistanceUnitPreference(userProfile
			.getDistanceUnitPreference());
		localSettingsService
			.setSfWorkoutWeightUnitPreference(userProfile.getWeightAndHeightUnitPreference());
		// Stamps the local user data as updated now. This timestamp is one of the two values the
		// pending check at the top of this method reads.
		localSettingsService.setUserDataUpdatedTimestamp(System.currentTimeMillis());
	    }
	    
	    // The null check comes first because calling equals on a null status would throw; a
	    // missing status therefore counts as false.
	    nonMiCoachUser = response.getAccountStatus() != null &&
	            response.getAccountStatus().equals(AccountStatus.NonMicoachGlobalUser.getTextValue());	    
	} catch (DataAccessException e) {
	    // Only a fixed message is logged, but initCause keeps the DataAccessException attached for
	    // whoever catches the rethrown exception.
	    LOGGER.error(ERROR_SAVING_USER_PROFILE);
	    ServerCommunicationException exception = new ServerCommunicationException();
            exception.initCause(e);
	    throw exception;
	}

    }

    /**
     * Meaningful only after processResponse has run with a non-null response that was not skipped.
     */
    public boolean isNonMiCoachUser() {
	return nonMiCoachUser;
    }

    /**
     * Returns this so the call can be chained onto construction.
     */
    public GetUserProfileTask setNonMiCoachUser(boolean nonMiCoachUser) {
	this.nonMiCoachUser = nonMiCoachUser;
	return this;
    }

}
