/*
 * Downloads a content training by alias with an unauthenticated GET, building the request path
 * from the alias, an optional expand level and the current language code. Callers build the data
 * bundle with params, init reads it back before the base runs the request, and processResponse
 * copies the alias onto the result.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadContentTrainingsSfResult;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

/**
 * Task that downloads content trainings.
 */
public class DownloadContentTrainingsSfTask extends
	AbstractOpenApiV3ServerCommunicationTask<DownloadContentTrainingsSfResult> {

	/**
	 * Bundle keys shared by params and init.
	 */
	private static final String CONTENT_TRAININGS_ALIAS_ID = "ContentTrainings.aliasId";

	private static final String EXPAND_LEVEL = "ContentTrainings.expandLevel";

	private static final Logger LOGGER = LoggerFactory.getLogger(DownloadContentTrainingsSfTask.class);

	@Inject
	LocalSettingsService settingsService;

	private String aliasId;

	private int expandLevel;
	
	public DownloadContentTrainingsSfTask(Context context, ServerCommStatusHandler handler, Bundle data) {
		super(context, handler, data, DownloadContentTrainingsSfResult.class);
		setUseUserCredentials(false);
		setRequestMethod(HttpMethod.GET);
	}

	@Override
	protected OpenApiV3Request getBody() {
		return null;
	}

	@Override
	protected String getServicePath() {
		// Example: alias "abc", level 2, language "en" gives
		// "abc?expand=true&expandLevel=2&lang=en", while level -1 gives "abc?lang=en". aliasId
		// must be non-null here, because the StringBuilder constructor throws on null.
		StringBuilder pathBuilder = new StringBuilder(aliasId);
		if (expandLevel > -1) {
			pathBuilder.append("?expand=true&expandLevel=");
			pathBuilder.append(expandLevel);
			pathBuilder.append("&lang=");
		} else {
			pathBuilder.append("?lang=");
		}
		pathBuilder.append(settingsService.getLanguageCode());

		return pathBuilder.toString();
	}

	@Override
	protected void processResponse(DownloadContentTrainingsSfResult response) throws ServerCommunicationException {
		// Stamps the requested alias onto the result.
		response.setAlias(aliasId);
	}

	@Override
	protected void init(Bundle data) {
		aliasId = data.getString(CONTENT_TRAININGS_ALIAS_ID);
		// A missing key yields -1, which getServicePath treats as no expansion.
		expandLevel = data.getInt(EXPAND_LEVEL, -1);
	}

	/**
	 * Creates parameter collection for running this task.
	 * 
	 * @param aliasId
	 * @return properly prepared parameter bundle
	 */
	public static Bundle params(String aliasId) {
		return params(aliasId, -1);
	}

	/**
	 * Creates parameter collection for running this task.
	 * 
	 * @param aliasId
	 * @param expandLevel
	 * @return properly prepared parameter bundle
	 */
	public static Bundle params(String aliasId, int expandLevel) {
		Bundle retval = new Bundle();
		// A null alias is left out of the bundle, so init reads it back as null.
		if (aliasId != null) {
			retval.putString(CONTENT_TRAININGS_ALIAS_ID, aliasId);
		}
		// Only positive levels are stored, so a level of 0 reads back as -1 and produces no expand
		// query, although getServicePath would accept 0.
		if (expandLevel > 0) {
			retval.putInt(EXPAND_LEVEL, expandLevel);
		}

		return retval;
	}
}
