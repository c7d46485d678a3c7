package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.PlanDeleteResponse;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;

import java.util.Locale;

import org.springframework.http.HttpMethod;

/**
 * Task which deletes a plan against the WS.
 */
public class PlanDeleteTask extends AbstractOpenApiV3ServerCommunicationTask<PlanDeleteResponse>
{
    /**
     * Parcelable Parameter Key for providing a planId of the plan you wish to delete, (long)
     */
    public static final String PARAM_PLAN_ID =
        "com.lorvidex.micoach.client.service.net.communication.task.PlanDeleteTask.PARAM_PLAN_ID";
    
    /**
     * Service Specific Client URL path.
     */
    private static final String SERVICE_PATH = "Users/{userId}/plans/%d";
    
    /**
     * Helper to hold request parameter data in bodyObject form.
     */
    private long planId;
    
    public PlanDeleteTask( final Context context, final ServerCommStatusHandler statusHandler, final Bundle params )
    {
        super( context, statusHandler, params, PlanDeleteResponse.class );
        setUseUserCredentials( true );
        setRequestMethod( HttpMethod.DELETE );
    }

    @Override
    protected OpenApiV3Request getBody()
    {
        // DELETE carries no body. The plan is identified only by the path.
        return null;
    }

    @Override
    protected String getServicePath()
    {
        // %d accepts the long planId. For example, planId 17 gives Users/{userId}/plans/17.
        return String.format( Locale.US, SERVICE_PATH, planId );
    }

    @Override
    protected void processResponse( final PlanDeleteResponse response ) throws ServerCommunicationException
    {
    }
    
    /**
     * Extracts the Request Parameters from the Parcelable parameter Bundle and builds necessary request objects.
     *
     * @param params
     *            Parcelable parameter bundle object.
     */
    @Override
    public void init( final Bundle params )
    {
        // params must not be null here. getLong returns 0 when PARAM_PLAN_ID is absent, which
        // gives the path Users/{userId}/plans/0.
        this.planId = params.getLong( PARAM_PLAN_ID );
    }
}
