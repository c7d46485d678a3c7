/*
 * Builds the body of a newsletter subscription, naming the subscriber either by an euci value or
 * by an email address. Instances come from the two static factories, since the constructor is
 * protected; each factory sets exactly one identifier and leaves the other null. All other fields,
 * including newsletter type, topics, addresses, asset ids and mail options, are set afterward
 * through setters that return this for chaining. The amf and sendMail Booleans go through
 * BooleanAdapter.
 */
package com.lorvidex.connectcore.scv.request;

import com.lorvidex.connectcore.adapter.BooleanAdapter;
import com.lorvidex.connectcore.scv.model.Addresses;
import com.lorvidex.connectcore.scv.model.AssetIds;
import com.lorvidex.connectcore.scv.model.NewsletterTopics;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * Request body model for creating subscription.
 */
public class CreateSubscriptionRequest extends BaseCreateRequest {

    @SerializedName("euci")
    private String euci;
    @SerializedName("userName")
    private String userName;
    @SerializedName("facebookId")
    private String facebookId;
    @JsonAdapter(BooleanAdapter.class)
    @SerializedName("amf")
    private Boolean amf;
    @SerializedName("storeId")
    private String storeId;
    /**
     * A primitive int, so it defaults to 0 and is always written. For example,
     * createForEmail("a@b") with no setNewsletterTypeId call produces newsletterTypeId 0, not a
     * missing key.
     */
    @SerializedName("newsletterTypeId")
    private int newsletterTypeId;
    @SerializedName("consentVersion")
    private String consentVersion;
    @SerializedName("newsletterLanguage")
    private String newsletterLanguage;
    @SerializedName("newsletterDomain")
    private String newsletterDomain;
    @SerializedName("newsletterTopics")
    private NewsletterTopics newsletterTopics;
    @SerializedName("addresses")
    private Addresses addresses;
    @SerializedName("communicationLanguage")
    private String communicationLanguage;
    /**
     * Serialized through BooleanAdapter, like amf.
     */
    @JsonAdapter(BooleanAdapter.class)
    @SerializedName("sendMail")
    private Boolean sendMail;
    @SerializedName("emailDetails")
    private String emailDetails;
    @SerializedName("assetIds")
    private AssetIds assetIds;

    /**
     * Sets the euci directly on the new instance; the email field is left null.
     */
    public static CreateSubscriptionRequest createForEuci(String euci) {
        CreateSubscriptionRequest req = new CreateSubscriptionRequest();
        req.euci = euci;

        return req;
    }

    /**
     * Goes through the inherited setEmail, so euci stays null; the returned BaseCreateRequest is
     * ignored and req is returned with its own type.
     */
    public static CreateSubscriptionRequest createForEmail(String email) {
        CreateSubscriptionRequest req = new CreateSubscriptionRequest();
        req.setEmail(email);

        return req;
    }

    /**
     * Protected, so outside code in other packages must use one of the factories or a subclass.
     */
    protected CreateSubscriptionRequest() {
    }

    public String getUserName() {
        return userName;
    }

    public CreateSubscriptionRequest setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public CreateSubscriptionRequest setFacebookId(String facebookId) {
        this.facebookId = facebookId;
        return this;
    }

    public Boolean getAmf() {
        return amf;
    }

    public CreateSubscriptionRequest setAmf(Boolean amf) {
        this.amf = amf;
        return this;
    }

    public String getStoreId() {
        return storeId;
    }

    public CreateSubscriptionRequest setStoreId(String storeId) {
        this.storeId = storeId;
        return this;
    }

    public int getNewsletterTypeId() {
        return newsletterTypeId;
    }

    public CreateSubscriptionRequest setNewsletterTypeId(int newsletterTypeId) {
        this.newsletterTypeId = newsletterTypeId;
        return this;
    }

    public String getConsentVersion() {
        return consentVersion;
    }

    public CreateSubscriptionRequest setConsentVersion(String consentVersion) {
        this.consentVersion = consentVersion;
        return this;
    }

    public String getNewsletterLanguage() {
        return newsletterLanguage;
    }

    public CreateSubscriptionRequest setNewsletterLanguage(String newsletterLanguage) {
        this.newsletterLanguage = newsletterLanguage;
        return this;
    }

    public String getNewsletterDomain() {
        return newsletterDomain;
    }

    public CreateSubscriptionRequest setNewsletterDomain(String newsletterDomain) {
        this.newsletterDomain = newsletterDomain;
        return this;
    }

    public NewsletterTopics getNewsletterTopics() {
        return newsletterTopics;
    }

    public CreateSubscriptionRequest setNewsletterTopics(NewsletterTopics newsletterTopics) {
        this.newsletterTopics = newsletterTopics;
        return this;
    }

    public Addresses getAddresses() {
        return addresses;
    }

    public CreateSubscriptionRequest setAddresses(Addresses addresses) {
        this.addresses = addresses;
        return this;
    }

    public String getCommunicationLanguage() {
        return communicationLanguage;
    }

    public CreateSubscriptionRequest setCommunicationLanguage(String communicationLanguage) {
        this.communicationLanguage = communicationLanguage;
        return this;
    }

    public Boolean getSendMail() {
        return sendMail;
    }

    public CreateSubscriptionRequest setSendMail(Boolean sendMail) {
        this.sendMail = sendMail;
        return this;
    }

    public String getEmailDetails() {
        return emailDetails;
    }

    public CreateSubscriptionRequest setEmailDetails(String emailDetails) {
        this.emailDetails = emailDetails;
        return this;
    }

    public AssetIds getAssetIds() {
        return assetIds;
    }

    public CreateSubscriptionRequest setAssetIds(AssetIds assetIds) {
        this.assetIds = assetIds;
        return this;
    }

    public String getEuci() {
        return euci;
    }

    /**
     * Lets the euci be set or overwritten after creation, so one request can carry both an email
     * and an euci.
     */
    public CreateSubscriptionRequest setEuci(String euci) {
        this.euci = euci;
        return this;
    }

}
