/*
 * Builds a GET request for firmware update information, with a repository, project and firmware
 * name in the path and optional version and base query values, and only logs the reply. init
 * resolves each value from the Bundle or a default. The repository defaults to the user profile's
 * firmware repository id, and then to a fixed public one. getServicePath reads those fields, so it
 * relies on init having run.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.GetFirmwareUpdateInformationResult;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

public class GetFirmwareUpdateInformationTask extends AbstractOpenApiV3ServerCommunicationTask<GetFirmwareUpdateInformationResult> {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(GetFirmwareUpdateInformationTask.class);
	
	/**
	 * These placeholders double as Bundle keys, braces included, so a caller overrides the
	 * firmware name under the key "{firmwareName}".
	 */
	public static final String PARAM_FIRMWARE_NAME = "{firmwareName}";
	public static final String PARAM_PROJECT_NAME = "{projectName}";
	public static final String PARAM_REPOSITORY_ID = "{repositoryId}";
	public static final String PARAM_BASE_VERSION = "base";
	public static final String PARAM_VERSION = "version";
	
	public static final String DEFAULT_FIRMWARE_NAME = "smartwatch-firmware";
	public static final String DEFAULT_PROJECT_NAME = "com.lorvidex.micoach";
	
	/**
	 * With every default and the public repository, the path reads
	 * "Firmware/micoach-public/com.lorvidex.micoach/smartwatch-firmware".
	 */
	private static final String SERVICE_PATH = "Firmware/" + PARAM_REPOSITORY_ID + "/" + PARAM_PROJECT_NAME + "/" + PARAM_FIRMWARE_NAME;

	@Inject
	private UserProfileService profileService;
	
	private String firmwareName;
	
	private String projectName;
	
	private String repositoryId;
	
	private String baseVersion;
	
	private String version;
	
	public GetFirmwareUpdateInformationTask(final Context context, final ServerCommStatusHandler httpManagerStatusHandler, final Bundle requestParams) {
		super(context, httpManagerStatusHandler, requestParams, GetFirmwareUpdateInformationResult.class);
		// No user credentials are sent, even though init reads the profile's repository id.
		setUseUserCredentials(false);
		setRequestMethod(HttpMethod.GET);
	}
	
	@Override
	protected OpenApiV3Request getBody() {
		return null;
	}

	@Override
	protected String getServicePath() {
		String result = SERVICE_PATH;
		// All three fields are non-null after init because every default is non-null, so replace
		// never receives null here.
		result = result.replace(PARAM_FIRMWARE_NAME, firmwareName);
		result = result.replace(PARAM_PROJECT_NAME, projectName);
		result = result.replace(PARAM_REPOSITORY_ID, repositoryId);
		
		// Version comes first and base second. Both set to 2 and 1 give "?version=2&base=1", base
		// alone gives "?base=1", and neither adds no '?'.
		if (baseVersion != null || version != null) {
			result = result.concat("?");
			
			if (version != null) {
				result = result.concat(PARAM_VERSION + "=" + version);
			}
			
			if (baseVersion != null) {
				if (version != null) {
					result = result.concat("&");
				}
				result = result.concat(PARAM_BASE_VERSION + "=" + baseVersion);
			}
		}
		
		return result;
	}

	@Override
	protected void processResponse(GetFirmwareUpdateInformationResult serverCommunicationResultDto)
			throws ServerCommunicationException {
		// The response is only logged; nothing is stored or returned from here.
		LOGGER.info("Received firmware update info response: {}", serverCommunicationResultDto);
	}

	@Override
	protected void init(Bundle bundle) {
		// A null id falls back to "micoach-public", and a repository id given in the bundle
		// overrides either value below.
		String userRepository = profileService.getFirmwareRepositoryId();
		if (userRepository == null) {
			userRepository = "micoach-public";
			LOGGER.info("No user repository set, falling back to default: {}", userRepository);
		} else {
			LOGGER.info("Using user's firmware repository: {}", userRepository);
		}
		firmwareName = getValue(bundle, PARAM_FIRMWARE_NAME, DEFAULT_FIRMWARE_NAME);
		projectName = getValue(bundle, PARAM_PROJECT_NAME, DEFAULT_PROJECT_NAME);
		repositoryId = getValue(bundle, PARAM_REPOSITORY_ID, userRepository);
		// Base and version have no default and stay null when absent, which leaves them out of the
		// query.
		baseVersion = getValue(bundle, PARAM_BASE_VERSION, null);
		version = getValue(bundle, PARAM_VERSION, null);
	}
	
	/**
	 * Returns value assigned to key in bundle if exists. If not, returns defaultValue
	 * 
	 * @param bundle bundle that has to be checked
	 * @param key key in bundle
	 * @param defaultValue value to be returned if key doesn't exist in bundle
	 * @return return value from bundle assigned to key. If key not found in bundle, return defaultValue 
	 */
	private String getValue(final Bundle bundle, final String key, final String defaultValue) {
		// Bundle.getString gives null for a missing key or a non-String value, and both get the
		// default; an empty string is kept and goes into the path as is.
		String value = bundle.getString(key);
		if (value == null) {
			value = defaultValue;
		}
		return value;
	}

}
