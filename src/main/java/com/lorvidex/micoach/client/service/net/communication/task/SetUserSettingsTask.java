/*
 * Uploads the locally stored user settings to the server with an authenticated PUT. getBody
 * converts the settings service into a UserSettingsWrapper when the request is built, so the
 * values sent are the ones present at that moment. Nothing in the response is used; it is only
 * logged at debug level.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.configuration.NetConfig;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.UserSettingsWrapper;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;
import com.lorvidex.micoach.persistency.user.BobSettingsService;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

/**
 * Task for sending user settings to server
 */
public class SetUserSettingsTask extends AbstractOpenApiV3ServerCommunicationTask<OpenApiV3Response>
{
    private static final Logger LOGGER = LoggerFactory.getLogger( GetUserSettingsTask.class );
    
    private static final String KEY_DEVICE_TYPE = "{deviceType}";
    
    private static final String SERVICE_PATH = "Users/{userId}/devices/{deviceType}/settings";

    @Inject
    private BobSettingsService settingsService;

    /**
     * Constructs the task
     * 
     * @param context application context
     * @param statusHandler handler for status messages sent from server communication tasks.
     */
    public SetUserSettingsTask( Context context, ServerCommStatusHandler statusHandler )
    {
        // The empty bundle means init receives nothing, which matches its empty body.
        super( context, statusHandler, new Bundle(), OpenApiV3Response.class );
        setUseUserCredentials( true );
        setRequestMethod( HttpMethod.PUT );
    }

    @Override
    protected OpenApiV3Request getBody()
    {
        return UserSettingsWrapper.fromSettings( settingsService );
    }

    @Override
    protected String getServicePath()
    {
        // Only {deviceType} is replaced, with the numeric OpenApiV3 device id, and {userId} stays
        // as written. The template is the same one GetUserSettingsTask reads from, so upload and
        // download use one resource path.
        return SERVICE_PATH.replace( KEY_DEVICE_TYPE, String.valueOf( NetConfig.getOpenApiV3DeviceId() ) );
    }

    @Override
    protected void processResponse( OpenApiV3Response response ) throws ServerCommunicationException
    {
        LOGGER.debug( "Received response {}", response );
    }

    @Override
    protected void init( Bundle bundle )
    {
        // Nothing to initialize
    }
}
