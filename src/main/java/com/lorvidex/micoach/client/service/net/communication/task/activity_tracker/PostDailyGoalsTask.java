/*
 * Uploads the daily activity goals saved on the device and, once the server answers, marks them as
 * synchronized locally. getBody loads the saved goal entries from BatelliDailyGoalChangeService,
 * keeps them in a field and maps each one to a goal request. processResponse later reuses that
 * same list, sets each entry's status and writes the entries back through the service. getBody
 * must therefore run before processResponse, and the response content itself is never read.
 */
package com.lorvidex.micoach.client.service.net.communication.task.activity_tracker;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.store.domain.batelli.ActivityStatus;
import com.lorvidex.micoach.client.store.domain.batelli.BatelliDailyGoalChangeEntry;
import com.lorvidex.micoach.persistency.batelli.BatelliDailyGoalChangeService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpMethod;

/**
 * <p>
 * The Class PostDailyGoalsTask.
 * </p>
 */
public class PostDailyGoalsTask extends AbstractOpenApiV3ServerCommunicationTask<EmptyGoalListResponse>
{

    private static Logger LOGGER = LoggerFactory.getLogger( PostDailyGoalsTask.class );

    private static final String SERVICE_PATH = "Users/{userId}/activity/goals";

    @Inject
    private BatelliDailyGoalChangeService batelliDailyGoalChangeService;

    /**
     * Shared between getBody and processResponse, so the entries marked synchronized are the same
     * objects that were sent.
     */
    private List<BatelliDailyGoalChangeEntry> savedDailyGoals;

    /**
     * <p>
     * Instantiates a new post daily goals task.
     * </p>
     * 
     * @param ctx
     *            the ctx
     * @param handler
     *            the handler
     * @param p
     *            the params
     */
    protected PostDailyGoalsTask( Context ctx, ServerCommStatusHandler handler, Bundle p )
    {
        super( ctx, handler, p, EmptyGoalListResponse.class );
        // Goals go out as a POST, and the base task is told to attach the user's credentials.
        setRequestMethod( HttpMethod.POST );
        setUseUserCredentials( true );
    }

    @Override
    protected OpenApiV3Request getBody()
    {

        EditGoalsListRequest request = null;
        try
        {
            // Only entries the service reports as saved are loaded. If it throws, the error is
            // logged and null is returned as the body, and the field keeps its previous value.
            savedDailyGoals = batelliDailyGoalChangeService.loadOnlySavedDailyGoals();
            request = new EditGoalsListRequest();
            List<EditGoalRequest> requestList = new ArrayList<EditGoalRequest>();
            request.setGoals( requestList );
            for ( BatelliDailyGoalChangeEntry goal : savedDailyGoals )
            {
                // Each entry becomes a daily-interval goal whose start date and last-updated date
                // are both the entry's date. For example, an entry with value 10000 becomes target
                // 10000, with its type string taken from getDailyGoalType.
                requestList.add( new EditGoalRequest().setInterval( "daily" )
                        .setStartDate( goal.getDate() ).setLastUpdated( goal.getDate() )
                        .setTarget( goal.getValue() ).setType( goal.getDailyGoalType().getStringValue() ) );
            }
        }
        catch ( DataAccessException e )
        {
            LOGGER.error( e.getMessage(), e );
        }
        return request;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getServicePath()
    {
        return SERVICE_PATH;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void processResponse( EmptyGoalListResponse response ) throws ServerCommunicationException
    {
        LOGGER.debug( "PostDailyGoalsTask Response received" );
        // Statuses are changed in memory first and then persisted in one update call. A
        // DataAccessException there is only logged, so the entries stay marked synchronized in
        // memory without being stored.
        for ( BatelliDailyGoalChangeEntry goal : savedDailyGoals )
        {
            goal.setActivityStatus( ActivityStatus.SYNCHRONIZED );
        }
        try
        {
            batelliDailyGoalChangeService.update( savedDailyGoals );
        }
        catch ( DataAccessException e )
        {
            LOGGER.error( e.getMessage(), e );
        }
    }
}
