/*
 * Sends one auto-sharing preference change, for a sharing provider and workout type, to the server
 * as an authenticated PUT. init copies the provider, workout type and enabled flag from a Bundle
 * into a request object, and getBody hands that same object to the base task for sending to the
 * service path, with the reply typed as UserSharingV3Result.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

public class UploadAutoSharingOptionsV3Task extends AbstractOpenApiV3ServerCommunicationTask<UserSharingV3Result> {

    private static final Logger LOGGER = LoggerFactory.getLogger(UploadAutoSharingOptionsV3Task.class);

    private static final String SERVICE_PATH = "Users/{userId}/sharing/UpdateSharingPreference";

    private UploadAutoSharingV3Request uploadAutoSharingV3Request;

    /**
     * Bundle keys init reads; callers must put the values under these exact names.
     */
    public static final String SHARING_PROVIDER_KEY = "sharingProvider";
    public static final String WORKOUT_TYPE_KEY = "workoutType";
    public static final String VALUE_KEY = "enabled";

    private Context context;

    public UploadAutoSharingOptionsV3Task(final Context context, final ServerCommStatusHandler statusHandler,
                                          final Bundle data) {
        // Hands the reply type to the base task and asks for user credentials on the request.
        super(context, statusHandler, data, UserSharingV3Result.class);
        this.context = context;
        setUseUserCredentials(true);
        // Spring for Android 1.0.1 has no PATCH; the partial update is sent as PUT.
        setRequestMethod(HttpMethod.PUT);
    }

    @Override
    protected OpenApiV3Request getBody() {

        // Returns what init last built, so it is null until init has run.
        return uploadAutoSharingV3Request;
    }

    @Override
    protected String getServicePath() {
        return SERVICE_PATH;
    }

    @Override
    protected void processResponse(final UserSharingV3Result response) throws ServerCommunicationException {

    }


    @Override
    protected void init(Bundle data) {
        // A fresh request on each call, so values from an earlier Bundle never carry over; a
        // missing string key yields null and a missing enabled key yields false.
        uploadAutoSharingV3Request = new UploadAutoSharingV3Request();
        uploadAutoSharingV3Request.setSharingProvider(data.getString(SHARING_PROVIDER_KEY));
        uploadAutoSharingV3Request.setWorkoutType(data.getString(WORKOUT_TYPE_KEY));
        uploadAutoSharingV3Request.setEnabled(data.getBoolean(VALUE_KEY));
    }

    /**
     * Exposes the same request object getBody sends, not a copy.
     */
    public UploadAutoSharingV3Request getRequstBody() {
        return uploadAutoSharingV3Request;
    }
}
