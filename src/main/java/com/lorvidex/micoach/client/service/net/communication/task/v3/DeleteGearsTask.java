/*
 * Deletes one piece of gear on the server with an HTTP DELETE. The gear id is read from the bundle
 * in init and put into the service path. On success, the locally remembered last used shoe is
 * cleared if it is the gear that was deleted. Failures are logged and reported with one fixed
 * message.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

/**
 * Delete gear task.
 * 
 *  
 */
public class DeleteGearsTask extends AbstractOpenApiV3ServerCommunicationTask<OpenApiV3Response> {

    /**
     * Only the {id} placeholder is replaced in this class; {userId} stays as written in the path
     * returned by getServicePath.
     */
    private static final String SERVICE_PATH = "Users/{userId}/gears/{id}";
    private static final Logger LOGGER = LoggerFactory.getLogger(DeleteGearsTask.class);
    private Integer gearsId;
    
    @Inject
    @Named("shoes_err_str_cant_delete_gear")
    private int resIdCantDelete;
    
    @Inject
    private LocalSettingsService localSettingsService;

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
    public DeleteGearsTask(Context context, ServerCommStatusHandler statusHandler, Bundle bundle) {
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
        // If IntArg1 was missing, gearsId is -1 and the path becomes "Users/{userId}/gears/-1".
        return SERVICE_PATH.replace("{id}", String.valueOf(gearsId));
    }

    @Override
    protected void processResponse(OpenApiV3Response response) throws ServerCommunicationException {
        LOGGER.info("Delete gear finished succesfully.");
        int lastSelectedShoeId = localSettingsService.getLastUsedShoesId();
        // The Integer is unboxed for the comparison. For example, if the last used shoe id is 7
        // and gear 7 was deleted, the setting is reset to 0. A different id leaves it unchanged.
        if (lastSelectedShoeId == gearsId) {
            localSettingsService.setLastUsedShoesId(0);
        }
        
    }

    @Override
    protected void init(Bundle bundle) {
        // The value is -1 when IntArg1 is absent. It is always non-null after init, so the
        // unboxing in processResponse has a value to work with.
        gearsId = bundle.getInt("IntArg1", -1);
    }

    @Override
    protected void notifyFail(Throwable t) {
        // The parent is notified first, and then the failure is logged with its stack trace.
        super.notifyFail(t);
        LOGGER.error("Delete gear failure ", t);
    }

    @Override
    protected int getMessageIdForError(Throwable t) {
        return resIdCantDelete;
    }
}
