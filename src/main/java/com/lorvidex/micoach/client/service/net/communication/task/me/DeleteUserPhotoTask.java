/*
 * Removes the signed-in user's avatar by sending an HTTP DELETE to the avatar path with the user's
 * credentials and no request body. The constructor fixes the method and the credentials, and
 * nothing from the reply is kept.
 */
package com.lorvidex.micoach.client.service.net.communication.task.me;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;

import org.springframework.http.HttpMethod;

public class DeleteUserPhotoTask extends AbstractOpenApiV3ServerCommunicationTask<OpenApiV3Response>
{
    /**
     * Same path as the upload task, so only the HTTP method decides between removing and replacing
     * the avatar.
     */
    private static String SERVICE_PATH = "Users/me/avatar";

    public DeleteUserPhotoTask(Context c, ServerCommStatusHandler handler, Bundle bundle)
    {
        super(c, handler, bundle, OpenApiV3Response.class);
        setRequestMethod(HttpMethod.DELETE);
        setUseUserCredentials(true);
    }

    @Override
    protected OpenApiV3Request getBody()
    {
        // A delete needs no payload, so no body is built.
        return null;
    }

    @Override
    protected String getServicePath()
    {
        return SERVICE_PATH;
    }

    /**
     * Nothing in the reply is needed, so the response is not read.
     */
    @Override
    protected void processResponse(OpenApiV3Response response)
            throws ServerCommunicationException
    {
    }
}
