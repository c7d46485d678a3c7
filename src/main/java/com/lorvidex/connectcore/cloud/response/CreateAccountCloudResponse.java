/*
 * Holds the reply to an account-creation call: Gson fills each field from the JSON key named in
 * @SerializedName, and each field also carries a @MergeName label. Of these fields, this class
 * exposes only the access token.
 */
package com.lorvidex.connectcore.cloud.response;

import com.lorvidex.connectcore.actions.ConnectResponse;
import com.lorvidex.merger.MergeName;
import com.google.gson.annotations.SerializedName;

public class CreateAccountCloudResponse extends ConnectResponse {

    @MergeName("userId")
    @SerializedName("uid")
    private String mUID;

    @MergeName("tokenType")
    @SerializedName("token_type")
    private String mTokenType;

    @MergeName("expiryTime")
    @SerializedName("expires_in")
    private int mExpiresIn;

    @MergeName("refreshToken")
    @SerializedName("refresh_token")
    private String mRefreshToken;

    @MergeName("accessToken")
    @SerializedName("access_token")
    private String theAccessToken;


    public String getAccessToken() {
        return theAccessToken;
    }

}
