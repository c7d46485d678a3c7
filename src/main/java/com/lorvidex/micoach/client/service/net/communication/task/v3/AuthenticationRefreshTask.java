/*
 * Swaps the stored OAuth2 refresh token for a new token and saves it. The constructor builds the
 * full URL from the configured V3 server address, and populateHeaders adds the authorization
 * header. createRequest sends a refresh_token grant carrying the saved refresh token.
 * processResponse copies the returned token fields into a new token record and stores it in the
 * network preferences.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.configuration.Configuration;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.configuration.NetworkPreferences;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractHttpServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.auth.AuthenticationProvider;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.AuthenticationRefreshResponse;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Token;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpHeaders;

/**
 * Token refresh task
 * 
 * 
 */
public class AuthenticationRefreshTask extends AbstractHttpServerCommunicationTask<AuthenticationRefreshResponse> {

    private static final String SERVICE_PATH = "OAuth2/Token";

    @Inject
    private AuthenticationProvider authenticationProvider;

    @Inject
    private Configuration configuration;
    
    @Inject
    private NetworkPreferences networkPreferences;

    /**
     * Constructor
     * 
     * @param context
     *            context
     * @param statusHandler
     *            status handler
     * @param bundle
     *            data bundle
     */
    public AuthenticationRefreshTask(Context context, ServerCommStatusHandler statusHandler, Bundle bundle) {
        super(context, statusHandler, bundle, AuthenticationRefreshResponse.class);
        String serverUrl = configuration.getServerV3Url() + SERVICE_PATH;
        this.setServerURL(serverUrl);
    }

    @Override
    protected void populateHeaders(HttpHeaders requestHeaders) {
        // The parent headers are filled first so the Authorization value set on the next line
        // takes the place of any Authorization value the parent set.
        super.populateHeaders(requestHeaders);
        requestHeaders.setAuthorization(authenticationProvider.getAuthentication(false));
    }

    @Override
    protected Map<String, Object> createRequest() throws ServerCommunicationException {
        Map<String, Object> request = new HashMap<String, Object>();
        // These two keys are the OAuth 2.0 refresh grant parameters; the refresh token comes from
        // the preferences, so it must have been saved by an earlier sign-in.
        request.put("grant_type", "refresh_token");
        request.put("refresh_token", networkPreferences.getV3RefreshToken());
        return request;
    }

    @Override
    protected int getMessageIdForError(Throwable t) {
        // Every failure maps to 0, so no error message is chosen by kind of failure.
        return 0;
    }

    @Override
    protected void processResponse(AuthenticationRefreshResponse response) throws ServerCommunicationException {
        // we just update the token
        OpenApiV3Token v3token = new OpenApiV3Token();

        v3token.setTokenType(response.getTokenType());
        v3token.setAccessToken(response.getAccessToken());
        v3token.setRefreshToken(response.getRefreshToken());
        v3token.setExpiresIn(response.getExpiresIn());
        // The user id comes from the preferences rather than the response, so the saved token
        // keeps the current user's id.
        v3token.setUserId(networkPreferences.getUserId());

        networkPreferences.saveApiV3Token(v3token);
    }

}
