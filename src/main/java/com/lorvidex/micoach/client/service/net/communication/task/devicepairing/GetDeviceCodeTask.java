/*
 * Requests a device code from the OAuth2 device endpoint for a device identified by its serial
 * number. The create factory stores the serial number in a Bundle, and init reads it back into
 * serialNumber. getBody then sends it with the fixed SCOPE list in a POST request made without
 * user credentials. The response is only logged.
 */
package com.lorvidex.micoach.client.service.net.communication.task.devicepairing;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.devicepairing.GetDeviceCodeRequest;
import com.lorvidex.micoach.client.service.net.communication.task.dto.devicepairing.GetDeviceCodeResponse;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

public class GetDeviceCodeTask extends AbstractOpenApiV3ServerCommunicationTask<GetDeviceCodeResponse> {
    
    /**
     * Comma-separated scope names sent as one string; the second literal begins with a comma, so
     * the concatenation keeps a separator before upgrade_token.
     */
    private static final String SCOPE = "scope_users,scope_search_users,scope_workouts,scope_achievements"
                                            + ",upgrade_token,firmware_update";
    private static final String SERVICE_PATH = "OAuth2/device/code";
    
    private static final Logger LOGGER = LoggerFactory.getLogger(GetDeviceCodeTask.class);
    
    private static final String EXTRA_KEY_SERIAL_NUMBER = "serialNumber";
    
    private String serialNumber;
    
    public GetDeviceCodeTask(Context context,
            ServerCommStatusHandler serverCommStatusHandler,
            Bundle extras) {
        super(context, serverCommStatusHandler, extras, GetDeviceCodeResponse.class);
        // Both settings are made in the constructor, so every instance, whether built by create or
        // directly, uses them.
        setUseUserCredentials(false);
        setRequestMethod(HttpMethod.POST);
    }

    @Override
    protected OpenApiV3Request getBody() {
        return new GetDeviceCodeRequest(SCOPE, serialNumber);
    }

    @Override
    protected void processResponse(GetDeviceCodeResponse result) throws ServerCommunicationException {
        // Nothing from the result is stored by this task; it only goes to the debug log.
        LOGGER.debug("GetDeviceCodeTask result: {}", result);
    }

    @Override
    protected void init(Bundle extras) {
        // Bundle.getString returns null when the key is absent, and then a null serial number goes
        // into the request body.
        serialNumber = extras.getString(EXTRA_KEY_SERIAL_NUMBER);
    }

    @Override
    protected String getServicePath() {
        return SERVICE_PATH;
    }
    
    public static GetDeviceCodeTask create(Context context, ServerCommStatusHandler serverCommStatusHandler, String serialNumber) {
        Bundle bundle = new Bundle();
        // The key is the same constant init reads, so the serial number passed here is the one
        // sent.
        bundle.putString(EXTRA_KEY_SERIAL_NUMBER, serialNumber);
        return new GetDeviceCodeTask(context, serverCommStatusHandler, bundle);
    }

}
