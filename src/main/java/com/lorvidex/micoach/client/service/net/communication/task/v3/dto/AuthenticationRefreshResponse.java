/*
 * Holds the fields read from the refresh answer. Each field is bound to its snake_case JSON key by
 * @SerializedName, so renaming a Java field does not change the mapping. There are only getters,
 * so callers can read but not change it.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the OAuth 2 refresh token grant.
 * JSON: {"access_token", "token_type", "refresh_token", "expires_in" (seconds)}.
 */
public class AuthenticationRefreshResponse implements OpenApiV3Response {

    private static final long serialVersionUID = 1L;

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("token_type")
    private String tokenType;

    @SerializedName("refresh_token")
    private String refreshToken;

    /**
     * A lifetime rather than a moment: 3600 means the token lasts one hour from when it was
     * issued.
     */
    @SerializedName("expires_in")
    private long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
