package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.UpdateScreenNamePrimarySportDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import org.springframework.http.HttpMethod;

/**
 * Task for updating user's screen name and primary sport.
 */
public class UpdateScreenNamePrimarySportV3Task extends
    AbstractOpenApiV3ServerCommunicationTask<OpenApiV3Response> {

    /** The Constant KEY_UPDATE_DTO. */
    private static final String KEY_UPDATE_DTO = "KEY_UPDATE_DTO";
    
    /**
     * The {userId} placeholder is left unexpanded here.
     */
    private static final String SERVICE_PATH = "Users/{userId}";
    
    /**
     * The resource id is injected by name, not passed to the constructor.
     */
    @Inject
    @Named("activation_link_to_web_account")
    private int resIdLinkingToWebAccount; 

    /**
     * Instantiates a new update screen name primary sport v3 task.
     * 
     * @param context
     *            the context
     * @param statusHandler
     *            the status handler
     * @param bundle
     *            the bundle
     */
    public UpdateScreenNamePrimarySportV3Task(Context context, ServerCommStatusHandler statusHandler, Bundle bundle) {
        super(context, statusHandler, bundle, OpenApiV3Response.class);
        setUseUserCredentials(true);
        setRequestMethod(HttpMethod.PUT);
        // The status is reported once, at construction, before any request is made.
        statusChanged(resIdLinkingToWebAccount);
    }

    /**
     * Creates the update task.
     * 
     * @param context
     *            the context
     * @param statusHandler
     *            the status handler
     * @param updateScreenNamePrimarySportDto
     *            the update screen name primary sport dto
     * @return the update screen name primary sport v3 task
     */
    public static UpdateScreenNamePrimarySportV3Task createUpdateTask(Context context,
        ServerCommStatusHandler statusHandler, UpdateScreenNamePrimarySportDto updateScreenNamePrimarySportDto) {
        // The dto travels in the bundle under KEY_UPDATE_DTO. getBody reads it back under the same
        // key, so both must stay in step.
        Bundle data = new Bundle();
        data.putParcelable(KEY_UPDATE_DTO, updateScreenNamePrimarySportDto);
        return new UpdateScreenNamePrimarySportV3Task(context, statusHandler, data);
    }

    /**
     * Gets the body.
     * 
     * @return the body
     */
    @Override
    protected OpenApiV3Request getBody() {
        // The body is null when there is no bundle or no value under KEY_UPDATE_DTO. A value of
        // any other parcelable type makes the cast throw ClassCastException.
        OpenApiV3Request ret = null;
        if (getData() != null) {
            ret = (UpdateScreenNamePrimarySportDto) getData().getParcelable(KEY_UPDATE_DTO);
        }

        return ret;
    }

    /**
     * Gets the service path.
     * 
     * @return the service path
     */
    @Override
    protected String getServicePath() {
        return SERVICE_PATH;
    }

    /**
     * Handle the status of the response.
     * 
     * @param response
     *            the response
     * @throws ServerCommunicationException
     *             the server communication exception
     */
    @Override
    protected void processResponse(OpenApiV3Response response) throws ServerCommunicationException {
        // On success the response is only logged. Nothing from it is stored.
        Logger logger = LoggerFactory.getLogger(UpdateScreenNamePrimarySportV3Task.class);
        logger.debug("Update screen name and primary sport succeeded, response is: " + response);
    }

}
