package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.PlanCreateResponse;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.UserPlanBody;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;

import org.springframework.http.HttpMethod;

/**
 * Task which creates plans against the WS.
 */
public class PlanCreateTask extends AbstractOpenApiV3ServerCommunicationTask<PlanCreateResponse>
{

    /**
     * Parcelable Parameter Key for providing a UserPlanBody object. (UserPlanBody)
     */
    public static final String PARAM_PLAN_BODY =
        "com.lorvidex.micoach.client.service.net.communication.task.PlanCreateTask.PARAM_PLAN_BODY";

    /**
     * Service Specific Client URL path.
     */
    private static final String SERVICE_PATH = "Users/{userId}/plans/";

    /**
     * Helper to hold request parameters in bodyObject form.
     */
    private UserPlanBody planBody;

    public PlanCreateTask( final Context context, final ServerCommStatusHandler statusHandler, final Bundle params )
    {
        super( context, statusHandler, params, PlanCreateResponse.class );
        // Sent as POST with user credentials. The path keeps {userId} as written.
        setUseUserCredentials( true );
        setRequestMethod( HttpMethod.POST );
    }

    @Override
    protected OpenApiV3Request getBody()
    {
        // Stays null if params was null or did not contain PARAM_PLAN_BODY.
        return planBody;
    }

    @Override
    protected String getServicePath()
    {
        return SERVICE_PATH;
    }

    /**
     * Nothing from the create response is kept on the client.
     */
    @Override
    protected void processResponse( final PlanCreateResponse response ) throws ServerCommunicationException
    {
    }

    /**
     * Extracts the Request Parameters from the Parcelable parameter Bundle and builds necessary request objects.
     *
     * @param params
     *            Parcelable parameter bundle object.
     */
    @Override
    protected void init( final Bundle params )
    {
        super.init( params );
        // Null params leave planBody null rather than throwing.
        if ( params != null )
        {
            this.planBody = params.getParcelable( PARAM_PLAN_BODY );
        }
    }
}
