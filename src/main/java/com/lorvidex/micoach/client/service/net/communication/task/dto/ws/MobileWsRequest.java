package com.lorvidex.micoach.client.service.net.communication.task.dto.ws;

/**
 * Body of a call to the mobile web service (OpenApi v2). The sending task fills in the API key
 * and the access token of the user's activation code.
 */
public class MobileWsRequest {

    private String apiKey;

    private String accessToken;

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
