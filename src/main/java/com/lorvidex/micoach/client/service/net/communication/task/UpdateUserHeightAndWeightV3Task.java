package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.UpdateUserHeightAndWeightDto;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import org.springframework.http.HttpMethod;

/**
 * The update user height and weight task for the Open API v3.
 */
public class UpdateUserHeightAndWeightV3Task extends AbstractOpenApiV3ServerCommunicationTask<OpenApiV3Response>
{
	
    /**
     * The key for the DTO parameter.
     */
    private static final String KEY_UPDATE_DTO = "KEY_UPDATE_DTO";
    
    /**
     * {@value} REST path for the fitness data of the user.
     */
    private static final String SERVICE_PATH = "Users/{userId}/fitness";
    
    /** Resource ID for the linking to web account status message */
    @Inject
    @Named("activation_link_to_web_account")
    private int resIdLinkingToWebAccount;
	
    /** 
     * Default constructor for the task.
     * 
     * @param context .
     *            
     * @param statusHandler .
     *            
     * @param data .
     *            
     */
    public UpdateUserHeightAndWeightV3Task(Context context, ServerCommStatusHandler statusHandler, Bundle data)
    {
        super(context, statusHandler, data, OpenApiV3Response.class);
        // Requests go out as PUT with the user's credentials.
        setUseUserCredentials(true);
        setRequestMethod(HttpMethod.PUT);
        
        // The status message is posted when the task is built, before it runs.
        statusChanged(resIdLinkingToWebAccount);
    }
    
    /**
     * Creates the task for updating user height and weight.
     * 
     * @param context .
     *            
     * @param statusHandler .
     *            
     * @param updateUserHeightAndWeightDto .
     *            
     * @return task
     */
    public static UpdateUserHeightAndWeightV3Task
        createUpdateTask(Context context, ServerCommStatusHandler statusHandler,
            UpdateUserHeightAndWeightDto updateUserHeightAndWeightDto)
    {
        Bundle data = new Bundle();
        // getBody reads the DTO back under this same key. It has to be Parcelable and usable as an
        // OpenApiV3Request.
        data.putParcelable(KEY_UPDATE_DTO, updateUserHeightAndWeightDto);
        
        return new UpdateUserHeightAndWeightV3Task(context, statusHandler, data);
    }
    
    @Override
    protected OpenApiV3Request getBody()
    {
        OpenApiV3Request ret = null;
        // Returns null when the task has no bundle or the key is missing.
        if (getData() != null)
        {
            ret = getData().getParcelable(KEY_UPDATE_DTO);
        }
        
        return ret;
    }
    
    @Override
    protected String getServicePath()
    {
        // The {userId} placeholder is not filled in here.
        return SERVICE_PATH;
    }
    
    @Override
    protected void processResponse(OpenApiV3Response response) throws ServerCommunicationException
    {
        // The response is only logged at debug level; nothing from it is stored.
        Logger logger = LoggerFactory.getLogger(UpdateUserHeightAndWeightV3Task.class);
        logger.debug("Update height and weight succeeded"
            + ", response is: " + response);
    }
}
