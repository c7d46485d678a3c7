/*
 * Builds the body of a light registration started from a social login: the constructor stores the
 * email, fixes actionType to LIGHT_REGISTRATION and version to "11.0", and everything else is
 * optional. Password, consumer attributes, access token manager and scope are set through chained
 * setters. Unlike CreateAccountRequest, no access_token_manager_id value is filled in by default.
 */
package com.lorvidex.connectcore.scv.request;

import com.lorvidex.connectcore.scv.model.ConsumerAttributes;
import com.google.gson.annotations.SerializedName;

/**
 * Request body model for creating a light account through a social login.
 */
public class CreateAccountSocialRequest extends BaseCreateRequest {
    private static final String VERSION = "11.0";

    @SerializedName("consumerAttributes")
    private ConsumerAttributes consumerAttributes;
    /**
     * Neither actionType nor version has a getter or setter, so the values set in the constructor
     * are the ones serialized.
     */
    @SerializedName("actionType")
    private String actionType;
    @SerializedName("version")
    private String version;
    @SerializedName("password")
    private String password;
    @SerializedName("access_token_manager_id")
    private String accessTokenManager;
    @SerializedName("scope")
    private String scope;

    /**
     * Email is the only required input; password is optional for this flow.
     */
    public CreateAccountSocialRequest(String email) {
        mEmail = email;
        this.actionType = BaseRequest.LIGHT_REGISTRATION;
        this.version = VERSION;
    }

    public String getPassword() {
        return password;
    }

    public CreateAccountSocialRequest setPassword(String password) {
        this.password = password;
        return this;
    }

    public ConsumerAttributes getConsumerAttributes() {
        return consumerAttributes;
    }

    public CreateAccountSocialRequest setConsumerAttributes(ConsumerAttributes consumerAttributes) {
        this.consumerAttributes = consumerAttributes;
        return this;
    }

    public String getAccessTokenManager() {
        return accessTokenManager;
    }

    public CreateAccountSocialRequest setAccessTokenManager(String accessTokenManager) {
        this.accessTokenManager = accessTokenManager;
        return this;
    }

    public String getScope() {
        return scope;
    }

    public CreateAccountSocialRequest setScope(String scope) {
        this.scope = scope;
        return this;
    }
}
