/*
 * Supplies the base of every request body: a source field serialized as "source", plus shared
 * string constants for action types and a request version. The constants are static, so Gson never
 * writes them. Subclasses such as CreateAccountRequest and CreateAccountSocialRequest copy
 * REGISTRATION or LIGHT_REGISTRATION into their own actionType field.
 */
package com.lorvidex.connectcore.scv.request;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BaseRequest {
    protected static final String REQUEST_VERSION = "11.0";
    public static final String UPDATE_PROFILE = "UPDATEPROFILE";
    @Deprecated
    public static final String NEW_PASSWORD = "NEWPASSWORD";
    public static final String REGISTRATION = "REGISTRATION";
    public static final String LIGHT_REGISTRATION = "LIGHT_REGISTRATION";
    @SerializedName("source")
    protected String mSource;

    /**
     * Returns BaseRequest, so a chain that starts here can only reach subclass setters through a
     * cast.
     */
    public BaseRequest setSource(String source) {
        mSource = source;
        return this;
    }

    public String getSource() {
        return mSource;
    }

    /**
     * Source-retention marker with no elements; nothing enforces which action-type string is used.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionType {
    }
}
