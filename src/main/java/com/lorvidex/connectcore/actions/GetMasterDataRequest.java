package com.lorvidex.connectcore.actions;

import com.lorvidex.connectcore.scv.model.Criteria;
import com.lorvidex.connectcore.scv.request.BaseRequest;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This request is filling the getMasterData request to the SCV.
 * @see #setLanguage(String)
 * @see #setIsoA2code(String)
 * @see #setLegalEntityCode(String)
 * @see #setConsentType(String)
 * @see #setDomainName(String)
 * @see #setTopicParentId(String)
 */
public class GetMasterDataRequest extends BaseRequest {
    /**
     * Constant with the possible types of masterData
     */
    public static final String CONSENT_VERSION = "ConsentVersion";
    public static final String NEWSLETTERS = "Newsletters";
    public static final String COUNTRY = "Country";

    /**
     * Annotation for the possible types of masterData
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MasterDataType { }

    private String mVersion;

    /**
     * Stays null until the first criteria setter runs, so getCriteria returns null for a request
     * with no filters.
     */
    private Criteria mCriteria = null;

    /**
     * The type of the master Data
     */
    @MasterDataType
    private String mMasterDataType;


    /**
     * Parameters available on the ISD table.
     */
    private String mIsdCode;

    /**
     * Parameters available on the ZipCode table.
     */
    private String mZipCode;

    /**
     * Parameters available on the Consents table.
     */
    private String mMinimumAge;

    private String mShortName;

    private String mTopicParentId;

    private String mDomainName;

    private String mConsentType;

    /**
     * Parameters available on the language table.
     */
    private String mLegalEntityCode;

    private String mLanguage;

    private String mIsoA2code;


    /**
     * Only constructor
     * @param masterDataType The type of the master data
     */
    public GetMasterDataRequest(@MasterDataType String masterDataType) {
        // The annotation has source retention and no members, so any string is accepted. Nothing
        // checks the value against the constants above.
        mMasterDataType = masterDataType;
    }


    /**
     * Set The version Of masterData
     */
    public void setVersion(String version) {
        // Returns void, unlike the other setters, so it cannot be chained. It also adds nothing to
        // the criteria.
        mVersion = version;
    }

    /**
     * Set the language table  Parameter
     * @param language Parameter
     */
    public GetMasterDataRequest setLanguage(String language) {
        mLanguage = language;
        // Every setter stores the value in its field, ensures the criteria exist, then adds the
        // value under the server parameter name. The criteria must exist before addParameter runs.
        criteriaInitialization();
        mCriteria.addParameter("language",language);
        return this;
    }

    /**
     * Set the language table  Parameter
     * @param isoA2code Parameter
     */
    public GetMasterDataRequest setIsoA2code(String isoA2code) {
        mIsoA2code = isoA2code;
        criteriaInitialization();
        // The parameter name is spelled "isoA2Code", with a capital C, unlike the field.
        mCriteria.addParameter("isoA2Code",isoA2code);
        return this;
    }

    /**
     * Set the language table  Parameter
     * @param legalEntityCode Parameter
     */
    public GetMasterDataRequest setLegalEntityCode(String legalEntityCode) {
        mLegalEntityCode = legalEntityCode;
        criteriaInitialization();
        mCriteria.addParameter("legalEntityCode",legalEntityCode);
        return this;
    }

    public GetMasterDataRequest setConsentType(String consentType) {
        mConsentType = consentType;
        criteriaInitialization();
        mCriteria.addParameter("consentType",mConsentType);
        return this;
    }

    public GetMasterDataRequest setDomainName(String domainName) {
        mDomainName = domainName;
        criteriaInitialization();
        mCriteria.addParameter("domainName",mDomainName);
        return this;
    }

    public GetMasterDataRequest setTopicParentId(String topicParentId) {
        mTopicParentId = topicParentId;
        criteriaInitialization();
        mCriteria.addParameter("topicParentId", mTopicParentId);
        return this;
    }

    public GetMasterDataRequest setShortName(String shortName) {
        mShortName = shortName;
        criteriaInitialization();
        mCriteria.addParameter("shortName",mShortName);
        return this;
    }

    public GetMasterDataRequest setMinimumAge(String minimumAge) {
        mMinimumAge = minimumAge;
        criteriaInitialization();
        mCriteria.addParameter("minimumAge",mMinimumAge);
        return this;
    }

    public GetMasterDataRequest setZipCode(String zipCode) {
        mZipCode = zipCode;
        criteriaInitialization();
        // The zip code value is sent under the name "zipCodeRequired", not "zipCode".
        mCriteria.addParameter("zipCodeRequired",mZipCode);
        return this;
    }

    public GetMasterDataRequest setIsdCode(String isdCode) {
        mIsdCode = isdCode;
        criteriaInitialization();
        mCriteria.addParameter("isdCode",mIsdCode);
        return this;
    }

    public String getVersion() {
        return mVersion;
    }

    public String getMasterDataType() {
        return mMasterDataType;
    }

    public String getIsdCode() {
        return mIsdCode;
    }

    public String getZipCode() {
        return mZipCode;
    }

    public String getMinimumAge() {
        return mMinimumAge;
    }

    public String getShortName() {
        return mShortName;
    }

    public String getTopicParentId() {
        return mTopicParentId;
    }

    public String getDomainName() {
        return mDomainName;
    }

    public String getConsentType() {
        return mConsentType;
    }

    public String getLegalEntityCode() {
        return mLegalEntityCode;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getIsoA2code() {
        return mIsoA2code;
    }

    /**
     * Returns the live object, so changes made by the caller affect this request.
     */
    public Criteria getCriteria() {
        return mCriteria;
    }

    private void criteriaInitialization() {
        // Lazy creation, shared by all criteria setters.
        if (mCriteria == null) mCriteria = new Criteria();
    }
}
