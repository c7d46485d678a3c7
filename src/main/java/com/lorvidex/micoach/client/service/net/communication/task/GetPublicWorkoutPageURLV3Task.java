/*
 * Requests the public page URL of one workout with an authenticated GET and returns it through the
 * extras of the calling activity's intent. The workout id comes from the task bundle and is
 * substituted into the service path, and no request body is sent.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.PublicWorkoutPage;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

public class GetPublicWorkoutPageURLV3Task extends AbstractOpenApiV3ServerCommunicationTask<PublicWorkoutPage>
{
    private static final String SERVICE_PATH = "Users/{userId}/workouts/{workoutId}?fields=publicPageUrl";
    
    private static final String KEY_WORKOUT_ID = "{workoutId}";
    
    private static final Logger LOGGER = LoggerFactory.getLogger( GetPublicWorkoutPageURLV3Task.class );
    
    @Inject
    @Named("share_workout_error")
    private int resIdDError;
    
    public GetPublicWorkoutPageURLV3Task( Context context, ServerCommStatusHandler statusHandler, Bundle data )
    {
        super( context, statusHandler, data, PublicWorkoutPage.class );
        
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
        String result = SERVICE_PATH;
        // The id is read from the IntArg1 key, and Bundle.getInt returns 0 when the key is
        // missing. Only {workoutId} is replaced here, so for id 42 the path becomes
        // Users/{userId}/workouts/42?fields=publicPageUrl.
        int workoutId = getData().getInt( "IntArg1" );
        
        result = result.replace( KEY_WORKOUT_ID, workoutId + "" );
        
        LOGGER.info( "SERVICE_PATH - {}", result );
        
        return result;
    }
    
    @Override
    protected void processResponse( PublicWorkoutPage response ) throws ServerCommunicationException
    {
        // A null response leaves the intent unchanged. The context must be an Activity or the cast
        // throws ClassCastException, and the URL is stored under the EmailAddress extra key.
        if ( response != null )
        {
            Intent intent = ( (Activity) getContext() ).getIntent();
            
            intent.putExtra( "EmailAddress", response.getPublicPageUrl() );
        }
    }
}
