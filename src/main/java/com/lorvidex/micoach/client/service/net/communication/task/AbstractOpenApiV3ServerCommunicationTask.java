package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.lorvidex.micoach.client.service.configuration.NetConfig;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.configuration.NetworkPreferences;
import com.lorvidex.micoach.client.service.net.communication.exception.OpenApiV3Exception;
import com.lorvidex.micoach.client.service.net.communication.task.auth.AuthenticationProvider;
import com.lorvidex.micoach.client.service.net.communication.task.auth.RefreshTokenManager;
import com.lorvidex.micoach.client.service.net.communication.task.error.OpenApiV3ErrorHandler;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Token;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.google.gson.Gson;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

import roboguice.RoboGuice;
import roboguice.inject.ContextScopedProvider;

/**
 * This class has the common functionality across the Server Communication
 * Calls for the OpenApi version 3 involving getting an authentication
 * parameter and automatically refresh it if needed.
 * <br><br>
 * To use the user's token call {@link #setUseUserCredentials(boolean)} with
 * <code>true</code>. The token is then refreshed before the request when it is
 * missing or not valid, and once more when the server answers with an
 * UNAUTHORIZED error, after which the request is retried.
 * <br><br>
 * Subclasses give the service path in {@link #getServicePath()}, which is appended
 * to the v3 server url. When user credentials are used, <code>{userId}</code> is
 * replaced by the stored user id, or by <code>me</code> if there is none.
 * <code>{deviceType}</code> is always replaced by the OpenApi v3 device id.
 * The request body is given in {@link #getBody()}.
 *
 * @param <T>
 *            Response expected.
 */

public abstract class AbstractOpenApiV3ServerCommunicationTask<T extends OpenApiV3Response> extends
		AbstractJsonServerCommunicationTask<T> {

	/**
	 * Replaced with String.replace, so every occurrence in the service path is substituted
	 * literally.
	 */
	protected static final String KEY_USER_ID = "{userId}";

	protected static final String KEY_DEVICE_TYPE = "{deviceType}";

	private static final Logger LOGGER = LoggerFactory
			.getLogger(AbstractOpenApiV3ServerCommunicationTask.class);

	@Inject
	private NetworkPreferences networkPreferences;

	@Inject
	private ContextScopedProvider<LocalSettingsService> settingsProvider;

	@Inject
	private AuthenticationProvider authenticationProvider;

	@Inject
	private NetworkStatusService networkStatusService;
	
	@Inject
	private RefreshTokenManager refreshTokenManager;

	@Inject
	protected UserProfileService profileService;

	@Inject
	private Provider<OpenApiV3ErrorHandler> errorHandlerProvider;
	
	/**
	 * Compared with equals against the error key of the server response, which must match
	 * "UNAUTHORIZED" exactly, case included.
	 */
	private static final Object TOKEN_EXPIRED_ERROR = "UNAUTHORIZED";

	private boolean useUserCredentials;

	protected AbstractOpenApiV3ServerCommunicationTask(Context context, ServerCommStatusHandler statusHandler,
			Bundle data, Class<T> clazz) {
		super(context, statusHandler, data, clazz);
	}

	/**
	 * The token is refreshed first, so the URL and Authorization header built below read the
	 * preferences as the refresh left them.
	 */
	@Override
	protected T runTask() throws Exception {
		if (useUserCredentials){
			refreshTokenOnDemand(false);
		}

		setServerURL(getUrl());
		HttpHeaders requestHeaders = new HttpHeaders();
		populateHeaders(requestHeaders);
		
		OpenApiV3Request body = getBody();
		
		// Gson is looked up and the body serialized only when debug logging is on.
		if (LOGGER.isDebugEnabled()) {
			Gson gson = RoboGuice.getInjector(getContext()).getInstance(Gson.class);
			String json = gson.toJson(body);
			LOGGER.debug("Task request json: {}", json);
		}
		
		HttpEntity<?> requestEntity = createHttpEntity(requestHeaders, body);

		ResponseEntity<T> response = null;
		// An UNAUTHORIZED error forces one token refresh and exactly one more request, with the
		// headers built again so it carries the refreshed token. Any other
		// ResourceAccessException, or any error from the retry, propagates.
		try {
			response = doRequest(requestEntity);
		} catch (ResourceAccessException rae){
			Throwable cause = rae.getCause();
			if (!isUnauthorized(cause)){
				throw rae;
			}
			LOGGER.warn("Token was not expired locally, but the server resulted in unauthorized. Retry after a token refresh.");
			refreshTokenOnDemand(true);
			requestHeaders = new HttpHeaders();
			populateHeaders(requestHeaders);
			response = doRequest(createHttpEntity(requestHeaders, body));
		}
		
		// Uses the future field when it is set, otherwise the one from future(). When that is
		// cancelled, headers and body are not processed, but the body is still returned.
		FutureTask<Void> f = future;
		if (f == null) {
		    f = future();
		}

		if (!f.isCancelled()) {
		    processHeaders(response.getHeaders());
		    processResponse(response.getBody());
		}

		return response.getBody();
	}

    /**
     * Create the http entity to include some details already, like the body.
     * Please mind this method to include the headers too.
     */
    @NonNull
    protected HttpEntity<?> createHttpEntity(HttpHeaders requestHeaders, Object body) {
        // Overrides must put requestHeaders into the entity, or the JSON and Authorization headers
        // are lost.
        return new HttpEntity<Object>(body, requestHeaders);
    }
	
	/**
	 * Allows subclasses to customize the message converters used for the request.
	 * 
	 * @param currentMessageConverters
	 *            messageConverters predefined by the RestTemplate.
	 * @return the message converters to use, or <code>null</code> to keep the
	 *         ones of the RestTemplate.
	 */
	protected List<HttpMessageConverter<?>> createMessageConverters(List<HttpMessageConverter<?>> currentMessageConverters) {
		// Returning null leaves the template's converters untouched. The default returns the same
		// list, which is then set back on the template.
		return currentMessageConverters;
	}

    protected void processHeaders(HttpHeaders headers) {
        //Nothing to do here
    }

	/**
	 * Checks if the cause is a {@link OpenApiV3Exception} and it contains a 
	 * UNAUTHORIZED error as key.
	 * 
	 * @param cause
	 *            cause from a {@link ResourceAccessException}
	 * @return <code>true</code> if the <code>cause</code> is not <code>null</code> and
	 *         it is an instance of {@link OpenApiV3Exception} and its response contains 
	 *         an error with UNAUTHORIZED key.
	 */
	private boolean isUnauthorized(Throwable cause){		
		return cause instanceof OpenApiV3Exception
				&& ((OpenApiV3Exception) cause).getResult() != null
				&& ((OpenApiV3Exception) cause).getResult().getError() != null
                && TOKEN_EXPIRED_ERROR.equals(((OpenApiV3Exception) cause).getResult().getError().getKey());
	}

	/**
	 * Each call sets the converters and a new error handler from the provider before the request,
	 * so the retry is configured the same way as the first attempt.
	 */
	private ResponseEntity<T> doRequest(HttpEntity<?> requestEntity) {
		RestTemplate template = getTemplate();
		List<HttpMessageConverter<?>> messageConverters = createMessageConverters(template.getMessageConverters());
		if (messageConverters != null) {
			template.setMessageConverters(messageConverters);
		}
		template.setErrorHandler(errorHandlerProvider.get());
		return template.exchange(getServerURL(), getRequestMethod(), requestEntity, getResponseClass());
	}

	/**
	 * Refresh the token or validates it before continue.
	 * 
	 * @param force if set to <code>true</code> it always triggers the refresh of the token.
	 * @throws Exception If error during refresh procedure.
	 */
	private void refreshTokenOnDemand(boolean force) throws Exception {
		// Refreshes only when the device is both online and connected. Offline, a missing or
		// invalid token is left as is and the request still goes out. The token is marked expired
		// before the refresh so the manager does not reuse it.
		if (networkStatusService.isOnline() && networkStatusService.isConnected() 
				&& (!networkPreferences.hasToken() || !networkPreferences.isValid() || force)){
			networkPreferences.setTokenExpired();
			refreshTokenManager.refreshToken(networkPreferences);
		}
	}

	/**
	 * Gets the server url using configuration v3 and the specific path set in
	 * this class.
	 * 
	 * @return URL to access the server.
	 * @throws IllegalStateException
	 *             If the present url is malformed.
	 */
	private URI getUrl() {
		String serverUrlV3 = getConfiguration().getServerV3Url();

		try {
			// Plain concatenation, so the base URL and the path must agree on the slash between
			// them. For example, base "B/" and path "users/{userId}" with user id 42 give
			// "B/users/42". The error message names only the base URL, even when the path is
			// malformed.
			return new URI(serverUrlV3 + replaceUriParams(getServicePath()));
		} catch (URISyntaxException e) {
			throw new IllegalStateException("Server url is malformed: " + serverUrlV3);
		}
	}

	/**
	 * Replace the possible parameters in serviceUrl.
	 * 
	 * @param serviceUrl
     *            The service url to replace
	 * @return The service url replaced.
	 */
	private String replaceUriParams(String serviceUrl) {
		String resultingServiceUrl = serviceUrl;
		
		long userId = networkPreferences.getUserId();
		
		if (useUserCredentials) {

			// A user id of 0 or below is sent as "me". Without user credentials, {userId} is left
			// in the URL unreplaced.
			if (userId > 0 ){
				resultingServiceUrl = resultingServiceUrl.replace(KEY_USER_ID, String.valueOf(userId));
			} else {
				resultingServiceUrl = resultingServiceUrl.replace(KEY_USER_ID, "me");
			}
		}

		// Always replaced, whatever the credentials setting.
		return resultingServiceUrl.replace(KEY_DEVICE_TYPE, String.valueOf(NetConfig.getOpenApiV3DeviceId()));
	}

	/**
	 * Adds the authorization given by the authentication provider for the
	 * current {@link #setUseUserCredentials(boolean)} setting. <br>
	 * <br>
	 * {@inheritDoc}
	 */
	@Override
	protected void populateHeaders(HttpHeaders requestHeaders) {
		super.populateHeaders(requestHeaders);

		// The provider picks the authentication from useUserCredentials, so that flag must be set
		// before runTask builds the headers.
		HttpAuthentication httpAuthentication = authenticationProvider.getAuthentication(useUserCredentials);

		requestHeaders.setAuthorization(httpAuthentication);
	}

	/**
	 * Sets whether the request uses the user's credentials.
	 *
	 * @param useUserCredentials
	 *            <code>true<code> if the request needs the authentication
	 *            information to access the server.
	 */
	protected void setUseUserCredentials(boolean useUserCredentials) {
		this.useUserCredentials = useUserCredentials;
	}
	
	/**
	 * Gets the body of the json request to the server.
	 * 
	 * @return the body of the json request to the server.
	 */
	protected abstract OpenApiV3Request getBody();

	/**
	 * Gets the service path, which is appended to the v3 server url from the
	 * configuration. The <code>{userId}</code> and <code>{deviceType}</code>
	 * placeholders in it are replaced.
	 * 
	 * @return A sub path to the server url in configuration.
	 */
	protected abstract String getServicePath();

	/**
	 * Stores the token and copies its user id into local settings, so later tasks replace {userId}
	 * with this id.
	 */
	protected  void saveToken(OpenApiV3Token response) {

		networkPreferences.saveApiV3Token(response);

		LocalSettingsService localSettings = settingsProvider.get(getContext());
		localSettings.setUserId(response.getUserId());

	}
	
	protected long getUserId() {
		return networkPreferences.getUserId();
	}
	
}
