package com.lorvidex.connectcore.actions;

/**
 * Response of an account creation, holding the access token.
 *
 * @see #CreateAccountResponse()
 */
public class CreateAccountResponse {
    private String accessToken;

    /**
     * There is no setter, so accessToken is filled only by reflective deserialization.
     */
    public CreateAccountResponse() {

    }

    public String getAccessToken() {
        return accessToken;
    }
}
