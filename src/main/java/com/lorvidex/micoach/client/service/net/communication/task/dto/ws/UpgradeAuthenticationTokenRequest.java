package com.lorvidex.micoach.client.service.net.communication.task.dto.ws;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;

/**
 * Body of the OAuth2/UpgradeMobileToken call, which exchanges a mobile (v2) token for a v3 token.
 */
public class UpgradeAuthenticationTokenRequest extends OpenApiV3Request {

    private String apiKey;

    private String activationCode;

    private String authToken;

    public UpgradeAuthenticationTokenRequest(String apiKey, String activationCode, String authToken) {
        this.apiKey = apiKey;
        this.activationCode = activationCode;
        this.authToken = authToken;
    }
}
