/*
 * Exchanges a device code for an OAuth2 token at the device token endpoint. create puts the code
 * into a Bundle, and init copies it into deviceCode. getBody wraps the code in a
 * LoginWithDeviceCodeRequest, sent by POST without user credentials. processResponse hands the
 * returned token to the inherited saveToken.
 */
package com.lorvidex.micoach.client.service.net.communication.task.devicepairing;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.AbstractOpenApiV3ServerCommunicationTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.devicepairing.LoginWithDeviceCodeRequest;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Token;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

public class LoginWithDeviceCodeTask extends AbstractOpenApiV3ServerCommunicationTask<OpenApiV3Token>{
    
    private static final String SERVICE_PATH = "OAuth2/device/token";
    
    private static final String EXTRA_DEVICE_CODE = "deviceCode";
    
    private static final Logger LOGGER = LoggerFactory.getLogger(OpenApiV3Token.class);
    
    /**
     * Set only in init from the extras; it stays null if the bundle has no deviceCode entry, and
     * getDeviceCode returns it as stored.
     */
    private String deviceCode;

    public LoginWithDeviceCodeTask(Context context,
            ServerCommStatusHandler serverCommStatusHandler, Bundle extras) {
        super(context, serverCommStatusHandler, extras, OpenApiV3Token.class);
        setUseUserCredentials(false);
        setRequestMethod(HttpMethod.POST);
    }

    @Override
    protected OpenApiV3Request getBody() {
        return new LoginWithDeviceCodeRequest(deviceCode);
    }

    @Override
    protected void processResponse(OpenApiV3Token result) throws ServerCommunicationException {
        // the token itself is not logged
        LOGGER.debug("LoginWithDeviceCodeTask result received");
        // Passing the token to saveToken is the only use this task makes of a successful response.
        saveToken(result);        
    }

    @Override
    protected void init(Bundle extras) {
        deviceCode = extras.getString(EXTRA_DEVICE_CODE);
    }

    @Override
    protected String getServicePath() {
        return SERVICE_PATH;
    }

    public String getDeviceCode() {
        return deviceCode;
    }
    
    public static LoginWithDeviceCodeTask create(Context context, 
            ServerCommStatusHandler serverCommStatusHandler, 
            String deviceCode) {
        Bundle bundle = new Bundle();
        // Uses the same EXTRA_DEVICE_CODE constant that init reads, so the code given here is the
        // one placed in the request body.
        bundle.putString(EXTRA_DEVICE_CODE, deviceCode);
        return new LoginWithDeviceCodeTask(context, serverCommStatusHandler, bundle);
    }

}
