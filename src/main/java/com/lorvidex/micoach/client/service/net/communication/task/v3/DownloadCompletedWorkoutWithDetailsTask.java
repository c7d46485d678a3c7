/*
 * Downloads one completed workout with its details and stores it locally. Two retries are allowed.
 * init reads the workout id and a flag that chooses between two field lists. processResponse saves
 * the result with old data removal turned on.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.WorkoutsResponseEntry;

import org.springframework.http.HttpMethod;

import java.util.Locale;

/**
 * Download completeWorkout with details task
 * 
 * 
 */
public class DownloadCompletedWorkoutWithDetailsTask extends
        AbstractCompletedWorkoutTask<WorkoutsResponseEntry> {

    private static final int MAX_RETRIES = 2;
    
    /**
     * The normal path asks for intervals and expanded content at one level; the SF path asks for
     * neither.
     */
    private static final String SERVICE_PATH
            = "Users/{userId}/workouts/%d?fields=movements,intervals,stats,dataPoints,events,"
            + "trainingComponents,general,details,trainingNotes&expand=true&expandLevel=1";
    
    private static final String SERVICE_SF_PATH
            = "Users/{userId}/workouts/%d?fields=movements,stats,dataPoints,events,"
            + "trainingComponents,general,details,trainingNotes";

    private int completedWorkoutId;
    
    private boolean isSfWorkout;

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
    public DownloadCompletedWorkoutWithDetailsTask(Context context,
            ServerCommStatusHandler statusHandler, Bundle bundle) {
        super(context, statusHandler, bundle, WorkoutsResponseEntry.class);
        setUseUserCredentials(true);
        setRequestMethod(HttpMethod.GET);
        setMaxRetry(MAX_RETRIES);
    }

    @Override
    protected void init(Bundle bundle) {
        // The id defaults to 0 when IntArg1 is missing, giving "Users/{userId}/workouts/0?..." in
        // the request path.
        completedWorkoutId = bundle.getInt("IntArg1", 0);
        isSfWorkout = bundle.getBoolean("BoolArg1", false);
    }

    @Override
    protected String getServicePath() {
        // Locale.US makes %d print plain ASCII digits whatever the device locale. For example, id
        // 42 gives "Users/{userId}/workouts/42?fields=...".
        return String.format(Locale.US, isSfWorkout ? SERVICE_SF_PATH : SERVICE_PATH,
                completedWorkoutId);
    }

    @Override
    protected void processResponse(WorkoutsResponseEntry response) throws ServerCommunicationException {
        // Passing true marks the details as saved and replaces the workout's stored events even if
        // data already exists. Because the latest timestamp flag stays false, an existing local
        // match keeps its own timestamps.
        saveWorkout(response, true);
    }
}
