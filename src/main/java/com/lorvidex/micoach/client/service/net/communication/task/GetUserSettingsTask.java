/*
 * Downloads the user's device settings with an authenticated GET and writes them into the injected
 * settings service. The path is returned with its placeholders unreplaced in this class, and no
 * body is sent. The constructor supplies an empty bundle, so init has nothing to read.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.UserSettingsWrapper;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.persistency.user.BobSettingsService;
import com.google.inject.Inject;

import org.springframework.http.HttpMethod;

/**
 * Task for getting user settings from server
 */
public class GetUserSettingsTask extends AbstractOpenApiV3ServerCommunicationTask<UserSettingsWrapper>
{
    private static final String SERVICE_PATH = "Users/{userId}/devices/{deviceType}/settings";

    @Inject
    private BobSettingsService settingsService;

    /**
     * Constructs the task
     * 
     * @param context application context
     * @param statusHandler handler for status messages sent from server communication tasks.
     */
    public GetUserSettingsTask( Context context, ServerCommStatusHandler statusHandler )
    {
        super( context, statusHandler, new Bundle(), UserSettingsWrapper.class );
        setUseUserCredentials( true );
        setRequestMethod( HttpMethod.GET );
    }

    @Override
    protected OpenApiV3Request getBody()
    {
        return null;
    }

    @Override
    protected String getServicePath()
    {
        return SERVICE_PATH;
    }

    @Override
    protected void processResponse( UserSettingsWrapper response ) throws ServerCommunicationException
    {
        // The wrapper copies its own values into the settings service. A null response would throw
        // NullPointerException at this call.
        response.toSettings( settingsService );
    }

    @Override
    protected void init( Bundle bundle )
    {
        // Nothing to initialize
    }
}
