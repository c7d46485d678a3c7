/*
 * Holds a token answer with getters and setters. Each field is bound to its snake_case JSON key by
 * @SerializedName, so Java names can change without changing the wire format. Unlike the refresh
 * answer, it also carries the user's numeric id.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

import com.google.gson.annotations.SerializedName;

/**
 * OAuth 2 token answer of the OpenApi v3 server (authorize, upgrade, device login).
 * JSON: {"access_token", "token_type", "refresh_token", "expires_in" (seconds), "user_id"}.
 */
public class OpenApiV3Token implements OpenApiV3Response {

    private static final long serialVersionUID = 1L;

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("token_type")
    private String tokenType;

    @SerializedName("refresh_token")
    private String refreshToken;

    /**
     * A lifetime rather than a moment: 3600 means one hour from issue, so an expiry time must be
     * computed from when the answer arrived.
     */
    @SerializedName("expires_in")
    private long expiresIn;

    /**
     * Primitive long, so an answer without user_id leaves 0 here rather than null.
     */
    @SerializedName("user_id")
    private long userId;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
