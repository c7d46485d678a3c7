/*
 * Gson's SerializedName annotations bind the snake_case JSON keys to the camelCase fields, and
 * interval needs none because its key already matches. The fields have no getters, so only
 * toString reads them; it prints four of the five and leaves out deviceCode.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto.devicepairing;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the OAuth2/device/code call: the code the user confirms on the web.
 * JSON: {"device_code", "user_code", "verification_uri", "expires_in", "interval"}.
 */
public class GetDeviceCodeResponse implements OpenApiV3Response {

    private static final long serialVersionUID = 1L;

    @SerializedName("device_code")
    private String deviceCode;

    @SerializedName("user_code")
    private String userCode;

    @SerializedName("verification_uri")
    private String verificationUri;

    @SerializedName("expires_in")
    private long expiresIn;

    private int interval;

    @Override
    public String toString() {
        return "GetDeviceCodeResponse [userCode=" + userCode + ", verificationUri=" + verificationUri + ", expiresIn="
                + expiresIn + ", interval=" + interval + "]";
    }
}
