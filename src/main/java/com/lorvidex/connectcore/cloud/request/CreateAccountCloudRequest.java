/*
 * Holds the Gson-serialized body for the create-user POST, carrying the new account's credentials
 * and profile. The constructor requires three values, and the remaining fields are filled through
 * chained setters that each return this, as CloudUserService.createUser does.
 */
package com.lorvidex.connectcore.cloud.request;

import com.google.gson.annotations.SerializedName;

public class CreateAccountCloudRequest {

    @SerializedName("dataController")
    private String mDataController;

    @SerializedName("email")
    private String mEmail;

    @SerializedName("password")
    private String mPassword;

    @SerializedName("firstName")
    private String mFirstName;

    @SerializedName("lastName")
    private String mLastName;

    @SerializedName("dateOfBirth")
    private String mDateOfBirth;

    /**
     * The field is named mMobileNumber but is sent as "phoneNumber"; setPhoneNumber and
     * getPhoneNumber reach it.
     */
    @SerializedName("phoneNumber")
    private String mMobileNumber;

    /**
     * Primitive booleans default to false and Gson always writes them, so an unset flag is sent as
     * false rather than left out.
     */
    @SerializedName("parentalConsent")
    private boolean mParentalConsent;

    @SerializedName("minAgeConfirmation")
    private boolean mMinAgeConfirmation;

    @SerializedName("sourceId")
    private String mSourceId;


    /**
     * Under Gson's default settings null fields are omitted, so the social fields are sent only
     * once their setters receive non-null values.
     */
    @SerializedName("socialId")
    private String mSocialId;

    @SerializedName("socialNetworkName")
    private String mSocialNetworkName;

    /**
     * There are no null checks: the data controller, email and password are stored and serialized
     * exactly as passed.
     */
    public CreateAccountCloudRequest(String __dataController, String __email, String __password) {
        this.mDataController = __dataController;
        this.mEmail = __email;
        this.mPassword = __password;
    }

    /**
     * Dates travel as plain strings, and no format is enforced here.
     */
    public String getDateOfBirth() { return this.mDateOfBirth; }

    public CreateAccountCloudRequest setDateOfBirth(String __dateOfBirth) {
        this.mDateOfBirth = __dateOfBirth;
        return this;
    }

    public String getFirstName() {
        return this.mFirstName;
    }

    public CreateAccountCloudRequest setFirstName(String __firstName) {
        this.mFirstName = __firstName;
        return this;
    }

    public String getLastName() {
        return this.mLastName;
    }

    public CreateAccountCloudRequest setLastName(String __lastName) {
        this.mLastName = __lastName;
        return this;
    }

    public boolean ismMinAgeConfirmation() {
        return this.mMinAgeConfirmation;
    }

    public CreateAccountCloudRequest setMinAgeConfirmation(boolean __minAgeConfirmation) {
        this.mMinAgeConfirmation = __minAgeConfirmation;
        return this;
    }

    public boolean ismParentalConsent() {
        return this.mParentalConsent;
    }

    public CreateAccountCloudRequest setParentalConsent(boolean __parentalConsent) {
        this.mParentalConsent = __parentalConsent;
        return this;
    }

    public String getPassword() {
        return this.mPassword;
    }

    /**
     * The password sits in this object as plain text until it is serialized.
     */
    public CreateAccountCloudRequest setPassword(String __password) {
        this.mPassword = __password;
        return this;
    }

    public String getPhoneNumber() {
        return this.mMobileNumber;
    }

    public CreateAccountCloudRequest setPhoneNumber(String __phoneNumber) {
        this.mMobileNumber = __phoneNumber;
        return this;
    }

    public String getSocialId() {
        return this.mSocialId;
    }

    public CreateAccountCloudRequest setSocialId(String __socialId) {
        this.mSocialId = __socialId;
        return this;
    }

    public String getSocialNetworkName() {
        return this.mSocialNetworkName;
    }

    public CreateAccountCloudRequest setSocialNetworkName(String __socialNetworkName) {
        this.mSocialNetworkName = __socialNetworkName;
        return this;
    }

    public String getSourceId() {
        return mSourceId;
    }

    /**
     * The parameter shadows the field, so the this qualifier is needed for the assignment.
     */
    public CreateAccountCloudRequest setSourceId(String mSourceId) {
        this.mSourceId = mSourceId;
        return this;
    }
}
