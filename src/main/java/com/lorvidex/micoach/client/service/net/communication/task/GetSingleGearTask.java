/*
 * Fetches one gear record from the server with a GET request and stores it locally. The
 * constructor reads the gear id from the parameter bundle and getServicePath builds the URL from
 * it. processResponse maps the decoded GearResponseEntry onto a new GearDescription and hands it
 * to GearDescriptionService to insert or update.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.v3.AbstractOpenApiV3ServerCommunicationWithLoadMoreTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.GearResponseEntry;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.store.domain.marketing.GearDescription;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.marketing.GearDescriptionService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

/**
 * The Class GetSingleGearTask.
 */
public class GetSingleGearTask extends AbstractOpenApiV3ServerCommunicationWithLoadMoreTask<GearResponseEntry>
{
	private static final Logger LOGGER = LoggerFactory.getLogger( GetSingleGearTask.class );
	
	/**
	 * The %d is filled with gearID and {userId} stays literal in the returned path, so gear 42
	 * gives "Users/{userId}/gears/42?includeInactive=true".
	 */
	private static final String SERVICE_PATH = "Users/{userId}/gears/%d?includeInactive=true";
	
	@Inject
    private GearDescriptionService gearDescriptionService;
	
    private int gearID;
	
	public GetSingleGearTask( Context context, ServerCommStatusHandler statusHandler, Bundle params )
	{
		super( context, statusHandler, params, GearResponseEntry.class );
        // These settings are made before any request is sent: a retry limit of zero, user
        // credentials attached, and GET as the method, which is why getBody returns null.
        setMaxRetry( 0 );
        setUseUserCredentials( true );
        setRequestMethod( HttpMethod.GET );
        
        // Bundle.getInt returns 0 when "IntArg1" is absent, so a missing id requests gear 0
        // instead of failing.
        gearID = params.getInt( "IntArg1" );        
	}
	
	@Override
	protected String getServicePath()
	{
		// Locale.US keeps %d as plain ASCII digits whatever the device locale is.
		return String.format( Locale.US, SERVICE_PATH, gearID );
	}

	@Override
	protected void processResponse( GearResponseEntry response ) throws ServerCommunicationException
	{
	    // Each response field is copied one to one, except that the response id becomes the shoe
	    // id and the image becomes the image URL.
	    GearDescription gearDescription = new GearDescription();
	    
	    gearDescription.setShoeId( response.getId() );
	    gearDescription.setName( response.getName() );
	    gearDescription.setBrandName( response.getBrandName() );
	    gearDescription.setDistance( response.getDistance() );
	    gearDescription.setStartingDistance( response.getStartingDistance() );
	    gearDescription.setType( response.getType() );
	    gearDescription.setImageUrl( response.getImage() );
	    gearDescription.setState( response.getState() );

        try
        {
            // Database failures are logged and reported below but not rethrown, so processResponse
            // returns normally even when nothing was saved.
            gearDescriptionService.addOrUpdateGear( gearDescription );
        }
        catch( SQLException e )
        {
            String errorMessage = "Unable to add or update a gear.";
            LOGGER.error( errorMessage, e );
            ReportUtil.logHandledException( errorMessage, e );
        }
        catch( DataAccessException e )
        {
            String errorMessage = "Unable to add or update a gear.";
            LOGGER.error( errorMessage, e );
            ReportUtil.logHandledException( errorMessage, e );
        }
	}
	
	@Override
	protected OpenApiV3Request getBody()
	{
		return null;
	}
}
