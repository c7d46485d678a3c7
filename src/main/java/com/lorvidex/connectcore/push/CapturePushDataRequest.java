/*
 * Gson request body for the push data-capture call, holding app, platform and user under the JSON
 * keys given by the annotations.
 */
package com.lorvidex.connectcore.push;

import com.google.gson.annotations.SerializedName;

public class CapturePushDataRequest {

    @SerializedName("app")
    private String mApp;

    @SerializedName("user")
    private String mUser;

    @SerializedName("platformUser")
    private String mPlatformUser;

    @SerializedName("platform")
    private String mPlatform;

    public CapturePushDataRequest(String app, String platform, String user) {
        mApp = app;
        mUser = user;
        // The same user value is sent twice, under both "user" and "platformUser".
        mPlatformUser = user;
        mPlatform = platform;
    }
}
