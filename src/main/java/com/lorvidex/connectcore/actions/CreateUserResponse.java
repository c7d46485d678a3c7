package com.lorvidex.connectcore.actions;

/**
 * Response of the create user operation. The service merges the backend response into it, by the
 * MergeName keys accessToken, refreshToken, expiryTime and tokenType.
 */
public class CreateUserResponse extends ConnectResponse {

    private String accessToken;

    private String refreshToken;

    /**
     * Lifetime of the access token in seconds.
     */
    private long expiryTime;

    private String tokenType;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    public String getTokenType() {
        return tokenType;
    }
}
