/*
 * OAuth token model: Gson maps the snake_case keys access_token, token_type, refresh_token and
 * expires_in, and each field also carries a MergeName annotation with a camel-case name.
 */
package com.lorvidex.connectcore.scv.model;

import com.lorvidex.merger.MergeName;
import com.google.gson.annotations.SerializedName;

/**
 * Api access object
 */

public class OAuthAccessToken {
    @SerializedName("access_token")
    @MergeName("accessToken")
    public String accessToken;

    @SerializedName("token_type")
    @MergeName("tokenType")
    public String tokenType;

    @SerializedName("refresh_token")
    @MergeName("refreshToken")
    public String refreshToken;

    /**
     * This is a primitive long, so a response without expires_in leaves it at 0 rather than null.
     */
    @SerializedName("expires_in")
    @MergeName("expiryTime")
    public long expiresIn;

    public String getRefreshToken(){
        return this.refreshToken;
    }

    public String getTokenType(){
        return this.tokenType;
    }

    public String getAccessToken(){
        return this.accessToken;
    }

    public long getExpiresIn(){
        return this.expiresIn;
    }

}
