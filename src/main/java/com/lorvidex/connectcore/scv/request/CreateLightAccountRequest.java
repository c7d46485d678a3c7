/*
 * Builds the body of an account registered by email alone, adding username, social, store,
 * newsletter and mail fields to the shared profile fields. The constructor stores only the email
 * and sets no action type or version, and this class has no such fields. Every setter here returns
 * void, so these fields cannot be chained and must be set one statement at a time. The inherited
 * BaseCreateRequest setters still return this.
 */
package com.lorvidex.connectcore.scv.request;

import com.lorvidex.connectcore.adapter.BooleanAdapter;
import com.lorvidex.connectcore.scv.model.NewsletterTopics;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * Request body model for registering account with email only.
 */
public class CreateLightAccountRequest extends BaseCreateRequest {
    @SerializedName("userName")
    private String mUserName;
    @SerializedName("facebookId")
    private String mFacebookId;
    @SerializedName("storeId")
    private String mStoreId;
    @SerializedName("newsletterTypeId")
    private String mNewsletterTypeId;
    @SerializedName("newsletterLanguage")
    private String mNewsletterLanguage;
    @SerializedName("newsletterDomain")
    private String mNewsletterDomain;
    @SerializedName("newsletterTopics")
    private NewsletterTopics mNewsletterTopics;
    /**
     * Addresses, sendMail and emailDetails are plain strings here and are written to JSON as
     * given.
     */
    @SerializedName("addresses")
    private String mAddresses;
    @SerializedName("communicationLanguage")
    private String mCommunicationLanguage;
    @SerializedName("sendMail")
    private String mSendMail;
    @SerializedName("emailDetails")
    private String mEmailDetails;
    /**
     * Serialized through BooleanAdapter instead of Gson's default boolean handling.
     */
    @JsonAdapter(BooleanAdapter.class)
    @SerializedName("amf")
    private Boolean mAmf;

    /**
     * Only the email is required; every other field is serialized only if it has been set.
     */
    public CreateLightAccountRequest(String email) {
        mEmail = email;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getFacebookId() {
        return mFacebookId;
    }

    public void setFacebookId(String facebookId) {
        mFacebookId = facebookId;
    }

    public String getStoreId() {
        return mStoreId;
    }

    public void setStoreId(String storeId) {
        mStoreId = storeId;
    }

    public String getNewsletterTypeId() {
        return mNewsletterTypeId;
    }

    public void setNewsletterTypeId(String newsletterTypeId) {
        mNewsletterTypeId = newsletterTypeId;
    }

    public String getNewsletterLanguage() {
        return mNewsletterLanguage;
    }

    public void setNewsletterLanguage(String newsletterLanguage) {
        mNewsletterLanguage = newsletterLanguage;
    }

    public String getNewsletterDomain() {
        return mNewsletterDomain;
    }

    public void setNewsletterDomain(String newsletterDomain) {
        mNewsletterDomain = newsletterDomain;
    }

    public NewsletterTopics getNewsletterTopics() {
        return mNewsletterTopics;
    }

    public void setNewsletterTopics(NewsletterTopics newsletterTopics) {
        mNewsletterTopics = newsletterTopics;
    }

    public String getAddresses() {
        return mAddresses;
    }

    public void setAddresses(String addresses) {
        mAddresses = addresses;
    }

    public String getCommunicationLanguage() {
        return mCommunicationLanguage;
    }

    public void setCommunicationLanguage(String communicationLanguage) {
        mCommunicationLanguage = communicationLanguage;
    }

    public String getSendMail() {
        return mSendMail;
    }

    public void setSendMail(String sendMail) {
        mSendMail = sendMail;
    }

    public String getEmailDetails() {
        return mEmailDetails;
    }

    public void setEmailDetails(String emailDetails) {
        mEmailDetails = emailDetails;
    }

    public Boolean getAmf() {
        return mAmf;
    }

    public void setAmf(Boolean amf) {
        mAmf = amf;
    }
}
