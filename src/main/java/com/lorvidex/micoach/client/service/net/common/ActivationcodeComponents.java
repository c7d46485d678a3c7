package com.lorvidex.micoach.client.service.net.common;

/**
 * The two parts of a hybrid activation code: the activation code and its access token.
 */
public class ActivationcodeComponents {

    private final String activationCode;

    private final String authToken;

    public ActivationcodeComponents(String activationCode, String authToken) {
        this.activationCode = activationCode;
        this.authToken = authToken;
    }

    public String getActivationCode() {
        return activationCode;
    }

    public String getAuthToken() {
        return authToken;
    }
}
