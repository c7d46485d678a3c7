package com.lorvidex.connectcore.pingfederate;

import com.google.gson.annotations.SerializedName;

/**
 * Body of an OAuth 2 token response.
 */
public class Tokens {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("refresh_token")
    private String refreshToken;

    @SerializedName("token_type")
    private String tokenType;

    /**
     * Lifetime of the access token in seconds; 0 when expires_in is absent.
     */
    @SerializedName("expires_in")
    private long expiration;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public long getExpiration() {
        return expiration;
    }
}
