/*
 * Deletes one workout on the server with an HTTP DELETE, using credentials. The workout id comes
 * from the bundle in init. A success is only logged; no local data is touched here. A failure is
 * logged and reported with one fixed message.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

/**
 * Delete workout task
 * 
 *  
 */
public class DeleteWorkoutTask extends AbstractOpenApiV3ServerCommunicationTask<OpenApiV3Response> {

    /**
     * Only {id} is replaced by getServicePath; {userId} stays in the returned string as written.
     */
    private static final String SERVICE_PATH = "Users/{userId}/workouts/{id}";

    private Integer workoutId;
    
    /**
     * The logger is created for each instance from the runtime class, so a subclass logs under its
     * own name.
     */
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    
    @Inject
    @Named("delete_workout_cant_delete_error")
    private int resIdCantDelete;
    /**
     * Constructor
     * 
     * @param context
     *            context
     * @param statusHandler
     *            status handler
     * @param bundle
     *            bundle
     */
    public DeleteWorkoutTask(Context context, ServerCommStatusHandler statusHandler, Bundle bundle) {
        super(context, statusHandler, bundle, OpenApiV3Response.class);
        setUseUserCredentials(true);
        setRequestMethod(HttpMethod.DELETE);
    }

    @Override
    protected OpenApiV3Request getBody() {
        return null;
    }

    @Override
    protected String getServicePath() {
        // A bundle without IntArg1 gives the id -1, so the path becomes
        // "Users/{userId}/workouts/-1".
        return SERVICE_PATH.replace("{id}", String.valueOf(workoutId));
    }

    @Override
    protected void processResponse(OpenApiV3Response response) throws ServerCommunicationException {
        logger.info("Delete workout finished succesfully.");
    }

    @Override
    protected void init(Bundle bundle) {
        workoutId = bundle.getInt("IntArg1", -1);
    }

    @Override
    protected void notifyFail(Throwable t) {
        // The parent is notified before the error is logged.
        super.notifyFail(t);
        logger.error("Delete workout failure: ", t);
    }
    
    @Override
    protected int getMessageIdForError(Throwable t) {
        // The same message is returned for every kind of failure.
        return resIdCantDelete;
    }

}
