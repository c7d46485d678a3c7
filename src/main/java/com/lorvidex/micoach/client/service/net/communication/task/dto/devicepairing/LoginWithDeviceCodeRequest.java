/*
 * Carries one device code, fixed in the constructor and exposed read-only, as the sole body field
 * of the token call.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto.devicepairing;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;

/**
 * Body of the OAuth2/device/token call.
 */
public class LoginWithDeviceCodeRequest extends OpenApiV3Request {

    private String deviceCode;

    public LoginWithDeviceCodeRequest(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceCode() {
        return deviceCode;
    }
}
