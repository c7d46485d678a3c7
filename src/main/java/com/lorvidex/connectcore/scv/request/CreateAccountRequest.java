/*
 * Builds the body of a full registration request: email and password plus either a date of birth
 * or a minimum-age confirmation, on top of the shared profile fields. Both public constructors go
 * through a private one that fixes actionType to REGISTRATION, version to "11.0" and
 * access_token_manager_id to "jwt". Password and actionType have no setters, so they cannot change
 * after construction. Consumer attributes can be added one at a time and are created on first use.
 */
package com.lorvidex.connectcore.scv.request;

import com.lorvidex.connectcore.scv.model.ConsumerAttributes;
import com.google.gson.annotations.SerializedName;

/**
 * Request body model for registering an account.
 */
public class CreateAccountRequest extends BaseCreateRequest {

    private static final String VERSION = "11.0";
    private static final String ACCESS_TOKEN = "jwt";

    @SerializedName("height")
    private Integer mHeight;
    @SerializedName("weight")
    private Integer mWeight;
    @SerializedName("version")
    private String mVersion;
    @SerializedName("password")
    private String mPassword;
    @SerializedName("actionType")
    private String mActionType;
    @SerializedName("access_token_manager_id")
    private String mAccessTokenManagerId;
    @SerializedName("scope")
    private String mScope;
    @SerializedName("consumerAttributes")
    private ConsumerAttributes mConsumerAttributes;

    /**
     * Sets the fields every registration needs; each public constructor calls this first and then
     * adds its age field.
     */
    private CreateAccountRequest(String email, String password) {
        mEmail = email;
        mPassword = password;
        mActionType = BaseRequest.REGISTRATION;
        mVersion = VERSION;
        mAccessTokenManagerId = ACCESS_TOKEN;
    }

    /**
     * Sets only the date of birth; mMinAgeConfirmation stays null unless it is set later through
     * the inherited setter.
     */
    public CreateAccountRequest(String email, String password, String dateOfBirth) {
        this(email, password);
        mDateOfBirth = dateOfBirth;
    }

    /**
     * The boolean argument is autoboxed into the Boolean field; mDateOfBirth stays null here.
     */
    public CreateAccountRequest(String email, String password, boolean minAgeConfirmation) {
        this(email, password);
        mMinAgeConfirmation = minAgeConfirmation;
    }

    /**
     * Creates the ConsumerAttributes holder on the first call, so every name and value pair lands
     * in the same holder. A later setConsumerAttributes call replaces it.
     */
    public void addConsumerAttribute(String name, String value) {
        if (mConsumerAttributes == null) {
            mConsumerAttributes = new ConsumerAttributes();
        }
        mConsumerAttributes.add(name, value);
    }

    public Integer getHeight() {
        return mHeight;
    }

    public CreateAccountRequest setHeight(Integer height) {
        mHeight = height;
        return this;
    }

    public Integer getWeight() {
        return mWeight;
    }

    public CreateAccountRequest setWeight(Integer weight) {
        mWeight = weight;
        return this;
    }

    public ConsumerAttributes getConsumerAttributes() {
        return mConsumerAttributes;
    }

    public CreateAccountRequest setConsumerAttributes(ConsumerAttributes consumerAttributes) {
        mConsumerAttributes = consumerAttributes;
        return this;
    }

    public String getVersion() {
        return mVersion;
    }

    public String getPassword() {
        return mPassword;
    }

    /**
     * The parameter shadows the field of the same name, so this. is needed for the assignment to
     * reach the field.
     */
    public CreateAccountRequest setVersion(String mVersion) {
        this.mVersion = mVersion;
        return this;
    }

    public String getAccessTokenManagerId() {
        return mAccessTokenManagerId;
    }

    public CreateAccountRequest setAccessTokenManagerId(String accessTokenManagerId) {
        mAccessTokenManagerId = accessTokenManagerId;
        return this;
    }

    public String getScope() {
        return mScope;
    }

    public CreateAccountRequest setScope(String scope) {
        mScope = scope;
        return this;
    }
}
