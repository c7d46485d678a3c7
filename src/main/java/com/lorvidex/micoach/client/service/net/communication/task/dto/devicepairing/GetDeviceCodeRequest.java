package com.lorvidex.micoach.client.service.net.communication.task.dto.devicepairing;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;

/**
 * Body of the OAuth2/device/code call: the scopes asked for and the serial number of the device.
 */
public class GetDeviceCodeRequest extends OpenApiV3Request {

    private String scope;

    private String serialNumber;

    public GetDeviceCodeRequest(String scope, String serialNumber) {
        this.scope = scope;
        this.serialNumber = serialNumber;
    }

    public String getScope() {
        return scope;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
