/*
 * Server task that removes the current user's connection to one sharing site. The constructor
 * fixes the DELETE method and user credentials, getServicePath appends the site id, and no body is
 * sent. The response is ignored, so callers learn the outcome only through the status handler's
 * callbacks.
 */
package com.lorvidex.micoach.ui.autosharing;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;

import org.springframework.http.HttpMethod;

public class DisconnectAutoSharingTask extends AbstractOpenApiV3ServerCommunicationTask<OpenApiV3Response> {

    /**
     * Prefix for the request path; for site id "strava" the service path becomes
     * "Users/me/connections/strava".
     */
    String SERVICE_PATH = "Users/me/connections/";
    private String siteId;

    public DisconnectAutoSharingTask(Context context, ServerCommStatusHandler serverCommStatusHandler, String siteId) {
        // An empty Bundle is passed because the request needs no extra parameters beyond the site
        // id held here.
        super(context, serverCommStatusHandler, new Bundle(), OpenApiV3Response.class);
        this.siteId = siteId;
        setRequestMethod(HttpMethod.DELETE);
        setUseUserCredentials(true);
    }

    @Override
    protected OpenApiV3Request getBody() {
        // A DELETE carries no body, so none is built.
        return null;
    }

    @Override
    protected String getServicePath() {
        return SERVICE_PATH + siteId;
    }

    @Override
    protected void processResponse(OpenApiV3Response response) throws ServerCommunicationException {

    }
}
