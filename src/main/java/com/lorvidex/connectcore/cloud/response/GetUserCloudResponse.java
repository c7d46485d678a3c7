/*
 * Models a user profile returned by the cloud service: Gson maps each JSON key in @SerializedName
 * onto a field, and each setter returns this so calls can be chained. dataController,
 * minAgeConfirmation, parentalConsent and socialApplications carry no @MergeName, unlike the other
 * fields. The Boolean fields stay null when the JSON omits them, so callers must check for null
 * before unboxing.
 */
package com.lorvidex.connectcore.cloud.response;

import com.lorvidex.merger.MergeName;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class GetUserCloudResponse {

    @MergeName("userId")
    @SerializedName("uid")
    private String userId;


    @SerializedName("dataController")
    private String dataController;

    @MergeName("email")
    @SerializedName("email")
    private String email;

    @MergeName("mobileNumber")
    @SerializedName("phoneNumber")
    private String mobileNumber;

    /**
     * Parsed straight into a java.util.Date, so the JSON value must be in a form the Gson instance
     * in use accepts.
     */
    @MergeName("dateOfBirth")
    @SerializedName("dateOfBirth")
    private Date dateOfBirth;

    @MergeName("firstName")
    @SerializedName("firstName")
    private String firstName;

    @MergeName("lastName")
    @SerializedName("lastName")
    private String lastName;

    /**
     * Boxed rather than boolean so that a missing key stays null instead of reading as false.
     */
    @SerializedName("minAgeConfirmation")
    private Boolean minAgeConfirmation;


    @SerializedName("parentalConsent")
    private Boolean parentalConsent;

    /**
     * The JSON key socialId holds an array; this field has a getter but no setter.
     */
    @SerializedName("socialId")
    private String[] socialApplications;


    public String getUserId() {
        return userId;
    }


    public GetUserCloudResponse setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getDataController() {
        return dataController;
    }

    public GetUserCloudResponse setDataController(String dataController) {
        this.dataController = dataController;
        return this;

    }

    public String getEmail() {
        return email;
    }

    public GetUserCloudResponse setEmail(String emailAddress) {
        this.email = emailAddress;
        return this;

    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public GetUserCloudResponse setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
        return this;

    }

    public Date getDateOfBirth() {
        return dateOfBirth;
    }

    public GetUserCloudResponse setDateOfBirth(Date dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
        return this;

    }

    public String getFirstName() {
        return firstName;
    }

    public GetUserCloudResponse setFirstName(String firstName) {
        this.firstName = firstName;
        return this;

    }

    public String getLastName() {
        return lastName;
    }

    public GetUserCloudResponse setLastName(String lastName) {
        this.lastName = lastName;
        return this;

    }

    public Boolean getMinAgeConfirmation() {
        return minAgeConfirmation;
    }

    public GetUserCloudResponse setMinAgeConfirmation(Boolean minAgeConfirmation) {
        this.minAgeConfirmation = minAgeConfirmation;
        return this;

    }

    public Boolean getParentalConsent() {
        return parentalConsent;
    }

    public GetUserCloudResponse setParentalConsent(Boolean parentalConsent) {
        this.parentalConsent = parentalConsent;
        return this;

    }

    /**
     * Returns the array itself, not a copy, so changes a caller makes to its elements change this
     * object.
     */
    public String[] getSocialApplications() {
        return this.socialApplications;
    }
}
