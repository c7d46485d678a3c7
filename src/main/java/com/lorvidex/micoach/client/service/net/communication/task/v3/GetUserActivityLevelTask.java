package com.lorvidex.micoach.client.service.net.communication.task.v3;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.GetUserActivityLevelResponse;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.google.inject.Inject;

import org.springframework.http.HttpMethod;

/**
 * Request to load the user's activity level from server. The request is set up according to the new openApi
 * and it processes the response received from the server
 */
public class GetUserActivityLevelTask extends AbstractOpenApiV3ServerCommunicationTask<GetUserActivityLevelResponse> {

	/**
	 * String.format fills only the %s language code and leaves {userId} in the path as it is.
	 */
	private final static String SERVICE_PATH = "Users/{userId}/activityLevel?lang=%s";
	
	@Inject 
	LocalSettingsService settingsService;
	
	@Inject
	private UserProfileService userProfileService;

	/**
	 * Constructor
	 * 
	 * @param context Application's context
	 * @param statHandler Server Communication Status Handler
	 */
	public GetUserActivityLevelTask(Context context, ServerCommStatusHandler statHandler) {
		// The task takes no input arguments, so an empty bundle is passed.
		super(context, statHandler, new Bundle(), GetUserActivityLevelResponse.class);
		setUseUserCredentials(true);
		setRequestMethod(HttpMethod.GET);
	}

	@Override
	protected OpenApiV3Request getBody() {
		return null;
	}

	@Override
	protected String getServicePath() {
		return String.format(SERVICE_PATH, settingsService.getLanguageCode());
	}

	/**
	 * Stores the received activity level in the user profile, unless a local user data update is pending
	 * @param response the server response
	 * @throws ServerCommunicationException It is thrown only to maintain the inheritance tree
	 */
	@Override
	protected void processResponse(GetUserActivityLevelResponse response) throws ServerCommunicationException {
		// If a local profile change is newer than the last sync, the server value is skipped so
		// the pending local data is not overwritten.
		if(!DateUtils.isUpdatePending(settingsService.getUserDataUpdatedTimestamp(), userProfileService.getUserProfile().getLastModified())){
			userProfileService.updateActivityLevel(response.getLevel(), response.getShortDescription());
			// The sync time is recorded only after storing, so later pending checks compare
			// against this update.
			settingsService.setUserDataUpdatedTimestamp(System.currentTimeMillis());
		}
	}

}
