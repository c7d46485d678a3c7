/*
 * Downloads the user's achievements from the GetUserAchievementData service and replaces the local
 * achievement store with them. The request carries the current time from TimeProvider.
 * processResponse clears the stored achievements, writes the received list, and wraps any
 * persistence error as a ServerCommunicationException. The task reads no input from its bundle.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.GetUserAchievementDataRequest;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.GetUserAchievementDataResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.MobileWsRequest;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.persistency.achievements.AchievementsService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.ArrayList;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task that handles achievement downloading.
 */
public class DownloadAchievementsTask extends AbstractOpenApiV2ServerCommunicationTask<GetUserAchievementDataResult> {

    private static final Logger LOGGER = LoggerFactory.getLogger(DownloadAchievementsTask.class);

    private static final String SERVICE_PATH = "GetUserAchievementData";

    private static final String CAN_NOT_PERSIST_ERROR = "Can not persist achievements";

    @Inject
    private TimeProvider timeProvider;

    @Inject
    private AchievementsService achievementsService;

    @Inject
    @Named("default_communication_error_resource_id")
    private int resIdError;

    public DownloadAchievementsTask(Context context, ServerCommStatusHandler handler, Bundle bundle) {
        super(context, handler, bundle, GetUserAchievementDataResult.class);
    }

    /** {@inheritDoc} */
    @Override
    protected MobileWsRequest createRequest() {
        // timeProvider.now() is passed to Date, so it is read as milliseconds since the epoch.
        return new GetUserAchievementDataRequest(new Date(timeProvider.now()));
    }

    /** {@inheritDoc} */
    @Override
    protected String getServicePath() {
        return SERVICE_PATH;
    }

    /** {@inheritDoc} */
    @Override
    protected void processResponse(GetUserAchievementDataResult getServerDataResponse) throws ServerCommunicationException {
        LOGGER.debug("Received response: {}", getServerDataResponse);
        try {
            // Clears first, then writes, so the store ends up holding only what the server
            // returned and no entries from earlier downloads.
            achievementsService.clearAll();
            // The achievements are copied into a new ArrayList before being handed to updateList.
            achievementsService.updateList(new ArrayList<>(getServerDataResponse.getAchievements()));
        } catch (DataAccessException e) {
            LOGGER.error(CAN_NOT_PERSIST_ERROR, e);
            // Keeps the DataAccessException as the cause, so the failure is reported through the
            // task's error path.
            ServerCommunicationException ex = new ServerCommunicationException();
            ex.initCause(e);
            throw ex;
        }

    }

    /** {@inheritDoc} */
    @Override
    protected int getMessageIdForError(Throwable th) {
        // Any error maps to the default communication error resource.
        return resIdError;
    }

    /** {@inheritDoc} */
    @Override
    protected void init(Bundle data) {

    }

}
