package com.lorvidex.connectcore.scv.request;

import com.lorvidex.connectcore.adapter.BooleanAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class LookUpAccountRequest extends BaseRequest {

    /**
     * Defaults to "11.0". setVersion(null) replaces it with null rather than restoring the
     * default.
     */
    @SerializedName("version")
    private String mVersion = "11.0";

    /**
     * The include flags are boxed Booleans, so null (never set) is a separate state from false.
     * Each one is converted through BooleanAdapter.
     */
    @JsonAdapter(BooleanAdapter.class)
    @SerializedName("includePersonalInformation")
    private Boolean mIncludePersonalInformation;

    @JsonAdapter(BooleanAdapter.class)
    @SerializedName("includeAddresses")
    private Boolean mIncludeAddresses;

    @JsonAdapter(BooleanAdapter.class)
    @SerializedName("includeNewsletterSubscriptions")
    private Boolean mIncludeNewsletterSubscriptions;

    @JsonAdapter(BooleanAdapter.class)
    @SerializedName("includeNewsletterTypeSubscriptions")
    private Boolean mIncludeNewsletterTypeSubscriptions;

    @JsonAdapter(BooleanAdapter.class)
    @SerializedName("includeSocialApplication")
    private Boolean mIncludeSocialApplication;

    @SerializedName("addressesForCountry")
    private String mAddressesForCountry;

    /**
     * Only meaningful together with includeNewsletterTypeSubscriptions, per setNewsletterLanguage.
     */
    @SerializedName("newsletterLanguage")
    private String mNewsletterLanguage;

    /**
     * Paired with includeNewsletterSubscriptions, per setNewsletterDomain.
     */
    @SerializedName("newsletterDomain")
    private String mNewsletterDomain;

    /**
     * Held as one String, not a list, and described by setAddresses as an address id. When it is
     * null or blank, setIncludeAddresses documents that all addresses of the given type are
     * returned instead.
     */
    @SerializedName("addresses")
    private String mAddresses;

    /**
     * Read together with includeAddresses, per setAddressType.
     */
    @SerializedName("addressType")
    private String mAddressType;

    @SerializedName("loyaltyType")
    private String mLoyaltyType;

    @SerializedName("newsletterDomainIsoCode")
    private String mNewsletterDomainIsoCode;

    /**
     * Declared apart from the other include flags but handled the same way: boxed, null until set,
     * converted by BooleanAdapter.
     */
    @JsonAdapter(BooleanAdapter.class)
    @SerializedName("includeLoyaltyInformation")
    private Boolean mIncludeLoyaltyInformation;

    public String getVersion() {
        return mVersion;
    }

    /**
     * Optional parameter, used to specify which version of exposed service is requested.
     */
    public LookUpAccountRequest setVersion(String version) {
        // No check is made, so any string, including null, replaces the default.
        this.mVersion = version;
        return this;
    }

    public Boolean getIncludePersonalInformation() {
        return mIncludePersonalInformation;
    }

    /**
     * Optional parameter, used for retrieving consumer personal information, such as firstName, middleName,
     * LastName, DateOfBirth, Gender, Height, Weight, userName, mobile number, landline number,
     * Facebook member ID, bbm PIN, profile description.
     */
    public LookUpAccountRequest setIncludePersonalInformation(Boolean includePersonalInformation) {
        this.mIncludePersonalInformation = includePersonalInformation;
        return this;
    }

    public Boolean getIncludeAddresses() {
        return mIncludeAddresses;
    }

    /**
     * Optional parameter, used for retrieving all addresses of same type (address_type) if <code>addresses</code> parameter is null
     * or blank.
     */
    public LookUpAccountRequest setIncludeAddresses(Boolean includeAddresses) {
        this.mIncludeAddresses = includeAddresses;
        return this;
    }

    public Boolean getIncludeNewsletterSubscriptions() {
        return mIncludeNewsletterSubscriptions;
    }

    /**
     * Optional parameter, used for retrieving all the data related to newsletters subscribed by consumer.
     */
    public LookUpAccountRequest setIncludeNewsletterSubscriptions(Boolean includeNewsletterSubscriptions) {
        this.mIncludeNewsletterSubscriptions = includeNewsletterSubscriptions;
        return this;
    }

    public Boolean getIncludeNewsletterTypeSubscriptions() {
        return mIncludeNewsletterTypeSubscriptions;
    }

    /**
     * Optional parameter, which specifies if result should include the newsletter type subscription details or not.
     */
    public LookUpAccountRequest setIncludeNewsletterTypeSubscriptions(Boolean includeNewsletterTypeSubscriptions) {
        this.mIncludeNewsletterTypeSubscriptions = includeNewsletterTypeSubscriptions;
        return this;
    }

    public Boolean getIncludeSocialApplication() {
        return mIncludeSocialApplication;
    }

    /**
     * Optional parameter, which specifies if result should include the social application details or not.
     */
    public LookUpAccountRequest setIncludeSocialApplication(Boolean includeSocialApplication) {
        this.mIncludeSocialApplication = includeSocialApplication;
        return this;
    }

    public String getAddressesForCountry() {
        return mAddressesForCountry;
    }

    /**
     * Optional parameter, used for retrieving consumer address for a specific country.
     */
    public LookUpAccountRequest setAddressesForCountry(String addressesForCountry) {
        this.mAddressesForCountry = addressesForCountry;
        return this;
    }

    public String getNewsletterLanguage() {
        return mNewsletterLanguage;
    }

    /**
     * Optional parameter, used in combination with IncludeNewsLetterTypeSubscriptions parameter to retrieve
     * the newsletter type subscription details in respective particular language.
     */
    public LookUpAccountRequest setNewsletterLanguage(String newsletterLanguage) {
        this.mNewsletterLanguage = newsletterLanguage;
        return this;
    }

    public String getNewsletterDomain() {
        return mNewsletterDomain;
    }

    /**
     * Optional parameter, It is used in combination with IncludeNewsletterSubscriptions parameter.
     */
    public LookUpAccountRequest setNewsletterDomain(String newsletterDomain) {
        this.mNewsletterDomain = newsletterDomain;
        return this;
    }

    public String getAddresses() {
        return mAddresses;
    }

    /**
     * Optional parameter, used for retrieving address of mentioned address Id.
     */
    public LookUpAccountRequest setAddresses(String addresses) {
        this.mAddresses = addresses;
        return this;
    }

    public String getAddressType() {
        return mAddressType;
    }

    /**
     * Optional parameter, used in combination with IncludeAddresses parameter.
     */
    public LookUpAccountRequest setAddressType(String addressType) {
        this.mAddressType = addressType;
        return this;
    }

    /**
     * Optional parameter, which specifies if result should include the loyalty information or not.
     */
    public LookUpAccountRequest setIncludeLoyaltyInformation(Boolean includeLoyaltyInformation) {
        this.mIncludeLoyaltyInformation = includeLoyaltyInformation;
        return this;
    }


    public Boolean getIncludeLoyaltyInformation() {
        return mIncludeLoyaltyInformation;
    }

    public String getLoyaltyType() {
        return mLoyaltyType;
    }

    /**
     * Optional parameter, If the loyalty type is required, need of this parameter.
     */
    public LookUpAccountRequest setLoyaltyType(String loyaltyType) {
        this.mLoyaltyType = loyaltyType;
        return this;
    }

    public String getNewsletterDomainIsoCode() {
        return mNewsletterDomainIsoCode;
    }

    /**
     * Optional parameter, It is used in combination with IncludeOfferSubscriptions parameter.
     */
    public LookUpAccountRequest setNewsletterDomainIsoCode(String newsletterDomainIsoCode) {
        this.mNewsletterDomainIsoCode = newsletterDomainIsoCode;
        return this;
    }
}
