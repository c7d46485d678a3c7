/*
 * Deletes one workout on the server through the older key-value request form. init reads the
 * workout id from "IntArg1", defaulting to -1. createRequest builds the parameter map from the
 * message version, activation code, language code and that id. Any error maps to the single
 * cannot-delete resource, and a successful response is only logged.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DeleteWorkoutResponse;
import com.lorvidex.micoach.client.store.service.DeviceCommonService;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Deletes workout on server.
 */
@Deprecated
public class DeleteWorkoutOnServerTask extends AbstractHttpServerCommunicationTask<DeleteWorkoutResponse> {
    /**
     * Sent as the string "9" in the "vers" field of every request.
     */
    public static final int DELETE_WORKOUT_MESSAGE_VERSION = 9;

    private Logger logger = LoggerFactory.getLogger(getClass());

    @Inject
    @Named("delete_workout_cant_delete_error")
    private int resIdCantDelete;

    private Integer workoutId;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private DeviceCommonService deviceCommon;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    public DeleteWorkoutOnServerTask(
            Context context,
            ServerCommStatusHandler handler,
            Bundle data) {
        super(context, handler, data, DeleteWorkoutResponse.class);
        setServerURL(deviceCommon.getServerUrl());
    }

    /** {@inheritDoc} */
    @Override
    protected void processResponse(DeleteWorkoutResponse response) {
        logger.info("Delete workout finished succesfully.");
    }

    /** {@inheritDoc} */
    @Override
    protected Map<String, Object> createRequest() {

        Map<String, Object> request = new HashMap<String, Object>();

        request.put("vers", String.valueOf(DELETE_WORKOUT_MESSAGE_VERSION));
        request.put("msg", "2");
        request.put("tgt", "");
        request.put("actcode", localSettingsService.getActivationCode());
        // Every value is sent as a string; the workout id below is converted with String.valueOf,
        // so a missing IntArg1 is sent as "-1".
        request.put("lang", languageCodeProvider.getLanguageCode()); // User's
                                                                     // language
                                                                     // code

        request.put("wrkid", String.valueOf(workoutId));

        return request;
    }

    /** {@inheritDoc} */
    @Override
    protected int getMessageIdForError(Throwable th) {
        // The same message is shown whatever the cause of the error.
        return resIdCantDelete;
    }

    /** {@inheritDoc} */
    @Override
    protected void init(Bundle data) {
        // -1 stands for "no id given" and is still placed in the request as is.
        workoutId = data.getInt("IntArg1", -1);
    }

}
