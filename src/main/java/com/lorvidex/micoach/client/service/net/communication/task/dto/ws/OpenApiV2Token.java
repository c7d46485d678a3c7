package com.lorvidex.micoach.client.service.net.communication.task.dto.ws;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;

/**
 * Mobile (v2) token of an activation code. JSON: {"activationCode", "accessToken"}; the
 * activation code carries the configuration prefix.
 */
public class OpenApiV2Token implements OpenApiV3Response {

    private static final long serialVersionUID = 1L;

    private String activationCode;

    private String accessToken;

    public String getActivationCode() {
        return activationCode;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
