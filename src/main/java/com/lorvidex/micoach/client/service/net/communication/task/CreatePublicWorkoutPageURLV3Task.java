/*
 * Asks the server to create a public page for a workout and puts the resulting location into the
 * calling activity's intent. getServicePath fills in the workout id from "IntArg1", and getBody
 * sends an empty request under user credentials. processHeaders copies the Location header into
 * the intent under "EmailAddress". notifyFail treats the PUBLIC_PAGE_ALREADY_EXISTS error key as
 * success: it writes the key under "Password" and calls onSuccess(null), while any other error
 * follows the default failure path. getContext() must be an Activity, because both places cast it.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.OpenApiV3Exception;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.PublicWorkoutPage;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;

/**
 * Creates a public page for a workout and puts its location into the intent of the calling activity.
 */
public class CreatePublicWorkoutPageURLV3Task extends AbstractOpenApiV3ServerCommunicationTask<PublicWorkoutPage> {

    /** The Constant SERVICE_PATH. */
    private static final String SERVICE_PATH = "Users/{userId}/workouts/{workoutId}/publicPage";

    /** The Constant KEY_WORKOUT_ID. */
    private static final String KEY_WORKOUT_ID = "{workoutId}";

    /** The Constant ERROR_PUBLIC_PAGE_ALREADY_EXISTS. */
    private static final String ERROR_PUBLIC_PAGE_ALREADY_EXISTS = "PUBLIC_PAGE_ALREADY_EXISTS";

    /** The Constant LOGGER. */
    private static final Logger LOGGER = LoggerFactory.getLogger(CreatePublicWorkoutPageURLV3Task.class);

    /** Resource id for response error. */
    @Inject
    @Named("share_workout_error")
    private int resIdDError;

    /**
     * Returns the share error resource for every failure; the key comparison leaves resId
     * unchanged. The throwable's cause must be an OpenApiV3Exception with an error key, or the
     * cast or the calls will throw.
     */
    @Override
    protected int getMessageIdForError(Throwable th) {
        int resId = resIdDError;
        OpenApiV3Exception ex = (OpenApiV3Exception) th.getCause();
        if (ex.getResult().getError().getKey().equals(ERROR_PUBLIC_PAGE_ALREADY_EXISTS)) {

        }
        return resId;
    }

    public CreatePublicWorkoutPageURLV3Task(Context context, ServerCommStatusHandler handler, Bundle bundle) {
        super(context, handler, bundle, PublicWorkoutPage.class);
        setUseUserCredentials(true);
    }

    /**
     * {@inheritDoc} .
     * 
     * 
     * @see com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask#getBody()
     */
    @Override
    protected OpenApiV3Request getBody() {
        return new OpenApiV3Request();

    }

    /**
     * {@inheritDoc} .
     * 
     * 
     * @see com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask#getServicePath()
     */
    @Override
    protected String getServicePath() {
        String result = SERVICE_PATH;

        // Only the workout placeholder is replaced here. For example, IntArg1 = 42 gives
        // "Users/{userId}/workouts/42/publicPage"; a missing IntArg1 yields 0 through
        // Bundle.getInt.
        result = result.replace(KEY_WORKOUT_ID, "" + getData().getInt("IntArg1"));

        LOGGER.info("SERVICE_PATH - {}", result);
        return result;
    }

    /**
     * {@inheritDoc} .
     * 
     * 
     * @see com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask#processResponse(com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult)
     */
    @Override
    protected void processResponse(PublicWorkoutPage response) throws ServerCommunicationException {
        LOGGER.info("SERVICE_PATH - {}", response);
    }

    /**
     * {@inheritDoc} .
     * 
     * 
     * @see com.lorvidex.micoach.client.service.net.communication.task.AbstractServerCommunicationTask#processHeaders(org.springframework.http.HttpHeaders)
     */
    @Override
    protected void processHeaders(HttpHeaders headers) {
        URI link = headers.getLocation();
        // Without a Location header the intent is left untouched.
        if (link != null) {
            Intent intent = ((Activity) getContext()).getIntent();
            intent.putExtra("EmailAddress", link.toString());

        }
    }

    @Override
    protected void notifyFail(Throwable th) {

        // Expects the failure's cause to be an OpenApiV3Exception that carries an error key.
        OpenApiV3Exception ex = (OpenApiV3Exception) th.getCause();
        String message = ex.getResult().getError().getKey();

        if (ERROR_PUBLIC_PAGE_ALREADY_EXISTS.equals(message)) {

            Intent intent = ((Activity) getContext()).getIntent();
            intent.putExtra("Password", message);

            // If onSuccess throws, the original throwable goes through normal failure handling
            // instead.
            try{
                onSuccess(null);

            }catch (Exception e) {
                super.notifyFail(th);
            }
            
        } else {
            super.notifyFail(th);
        }

    }

}
