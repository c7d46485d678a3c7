/*
 * Fetches the GPS track of an already uploaded workout from the legacy server using a string
 * parameter map, then rewrites that workout's map data file from it. init looks up the workout
 * from the IntArg1 bundle value, and createRequest names it by id and timestamp. processResponse
 * deletes the old workout data before it writes the new points. The workout found in init is
 * shared by every later step.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.configuration.NetConfig;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.GpsSyncDto;
import com.lorvidex.micoach.client.service.net.communication.task.dto.RestoreWorkoutDataResponse;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.legacy.MapPointSet;
import com.lorvidex.micoach.client.store.service.DeviceCommonService;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.store.util.DataFileUtil;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class represents the restore workout data message. It restores the GPS data of an uploaded workout and saves it
 * to the workout's map data file.<br/>
 * Request fields<br/>
 * 
 * <pre>
 * vers = 15
 * msg = 4
 * tgt = (blank)
 * actcode
 * lang
 * devid
 * id = workoutid
 * dt = workoutTS
 * datafmt = 1
 * </pre>
 */
@Deprecated
public class RestoreWorkoutDataTask extends AbstractHttpServerCommunicationTask<RestoreWorkoutDataResponse>
{
    /**
     * Version of the GPS data format.
     */
    private static final int GPS_DATA_FORMAT_VERSION = 1;
    
    /**
     * Version of message.
     */
    private static final int RESTORE_WORKOUT_MESSAGE_VERSION = 15;
    
    @Inject
    private DeviceCommonService deviceCommon;
    
    @Inject
    private LocalSettingsService localSettingsService;
    
    @Inject
    private LanguageCodeProvider languageCodeProvider;
    
    @Inject
    @Named("restore_workout_error")
    private int resIdRestoreWorkoutError;
    
    @Inject
    private CompletedWorkoutService workoutService;

    /**
     * Per-instance logger named after the runtime class, so a subclass logs under its own name.
     */
    private Logger logger = LoggerFactory.getLogger( getClass() );
    
    /**
     * Workout resolved in init; createRequest and doSaveResponse read its id, timestamp and file
     * name from it.
     */
    private CompletedWorkout workoutStore;
    
    public RestoreWorkoutDataTask( Context context, ServerCommStatusHandler statusHandler, Bundle data )
    {
        super( context, statusHandler, data, RestoreWorkoutDataResponse.class );
        setServerURL( deviceCommon.getServerUrl() );
    }

    @Override
    protected void processResponse( RestoreWorkoutDataResponse response ) throws IOException
    {
        List<GpsSyncDto> gpsData = response.getGpsData();
        try
        {
            // Existing data is removed before the new file is written. If removal fails, the
            // method stops with an IOException and nothing is saved.
            workoutService.removeWorkoutData( workoutStore );
        }
        catch ( DataAccessException e )
        {
            logger.warn( "Can not remove workout data." );
            throw new IOException( "Can not remove file" );
        }

        try
        {
            // A storage failure while saving is rethrown as a ServerCommunicationException, with
            // the original exception as its cause.
            doSaveResponse( gpsData );
        }
        catch ( DataAccessException e )
        {
            ServerCommunicationException sce = new ServerCommunicationException();
            sce.initCause( e );
            throw sce;
        }
    }
    
    private void doSaveResponse( List<GpsSyncDto> gpsData ) throws DataAccessException
    {
        // The full path is the map data folder string followed directly by the workout's file
        // name.
        String mapDataPath = DataFileUtil.getMapDataFolder( getContext() ) + DataFileUtil.getMapDataFileName( workoutStore );
        MapPointSet mps = new MapPointSet();
        // Points are added in the order the server returned them. With an empty list no points are
        // read before the set is saved.
        for ( GpsSyncDto dto : gpsData )
        {
            GpsReading gpsReading = dto.getGpsReading();
            mps.read( gpsReading.getLatitude(), gpsReading.getLongitude() );
        }
        mps.saveToFile( mapDataPath );
    }

    @Override
    protected Map<String, Object> createRequest()
    {
        Map<String, Object> request = new HashMap<String, Object>();
        
        // Every value is sent as a string. The fixed fields carry message version 15, message type
        // 4, an empty target and GPS data format 1.
        request.put( "vers", String.valueOf( RESTORE_WORKOUT_MESSAGE_VERSION ) );
        request.put( "msg", "4" );
        request.put( "tgt", "" );
        // The stored activation code is sent as it is, including null when none is set, since
        // HashMap accepts null values.
        request.put( "actcode", localSettingsService.getActivationCode() );
        request.put( "lang", languageCodeProvider.getLanguageCode() );
        request.put( "devid", NetConfig.getClientDeviceId() );
        
        // The workout is identified to the server by its completed id together with its workout
        // timestamp.
        request.put( "id", String.valueOf( workoutStore.getCompletedWorkoutId() ) );
        request.put( "dt", String.valueOf( workoutStore.getWorkoutTs() ) );
        request.put( "datafmt", String.valueOf( GPS_DATA_FORMAT_VERSION ) );
        
        return request;
    }

    @Override
    protected int getMessageIdForError( Throwable t )
    {
        // Every failure maps to the same restore error message, whatever the throwable.
        return resIdRestoreWorkoutError;
    }

    @Override
    protected void init( Bundle bundle )
    {
        // A missing IntArg1 falls back to -1 before the lookup by completed id.
        int completedWorkoutID = bundle.getInt( "IntArg1", -1 );
        workoutStore = workoutService.findUploadedWorkoutByCompletedId( completedWorkoutID );  
    }
}
