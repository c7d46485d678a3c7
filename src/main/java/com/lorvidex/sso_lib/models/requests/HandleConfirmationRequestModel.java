/*
 * Request model for a confirmation message. It holds email, country of site, communication
 * language, source, version, base URL, expiry time and confirmation type. Each has a plain getter
 * and setter over the inherited attribute map, using private keys. Values are stored exactly as
 * given, with no checks or conversion. HandleResetPasswordRequestModel has the same fields except
 * the confirmation type.
 */
package com.lorvidex.sso_lib.models.requests;

import com.lorvidex.common.model.Model;

public class HandleConfirmationRequestModel extends Model {

    private static final String EMAIL = "email";
    private static final String COUNTRY_OF_SITE = "countryOfSite";
    private static final String COMMUNICATION_LANGUAGE = "communicationLanguage";
    private static final String SOURCE = "source";
    private static final String VERSION = "version";
    private static final String BASE_URL = "baseUrl";
    private static final String EXPIRY_TIME = "expiryTime";
    /**
     * The confirmation type is free text; no enum restricts its values.
     */
    private static final String CONFIRMATION_TYPE = "confirmationType";

    public void setEmail(String email) {
        this.mAttributes.put(EMAIL, email);
    }

    public String getEmail() {
        return this.mAttributes.get(EMAIL);
    }

    public void setCountryOfSite(String countryOfSite) {
        this.mAttributes.put(COUNTRY_OF_SITE, countryOfSite);
    }

    public String getCountryOfSite() {
        return this.mAttributes.get(COUNTRY_OF_SITE);
    }

    public void setCommunicationLanguage(String communicationLanguage) {
        this.mAttributes.put(COMMUNICATION_LANGUAGE, communicationLanguage);
    }

    public String getCommunicationLanguage() {
        return this.mAttributes.get(COMMUNICATION_LANGUAGE);
    }

    /**
     * The expiry time is kept as text and is neither parsed nor checked.
     */
    public void setExpiryTime(String expiryTime) {
        this.mAttributes.put(EXPIRY_TIME, expiryTime);
    }

    public String getExpiryTime() {
        return this.mAttributes.get(EXPIRY_TIME);
    }

    public void setBaseUrl(String baseUrl) {
        this.mAttributes.put(BASE_URL, baseUrl);
    }

    public String getBaseUrl() {
        return this.mAttributes.get(BASE_URL);
    }

    /**
     * Overrides the parent's setVersion so the value is stored under the "version" key that
     * getVersion reads back.
     */
    @Override
    public void setVersion(String version) {
        this.mAttributes.put(VERSION, version);
    }

    public String getVersion() {
        return this.mAttributes.get(VERSION);
    }

    public void setSource(String source) {
        this.mAttributes.put(SOURCE, source);
    }

    public String getSource() {
        return this.mAttributes.get(SOURCE);
    }

    /**
     * Stored as given, with no check against any known set of types.
     */
    public void setConfirmationType(String confirmationType) {
        this.mAttributes.put(CONFIRMATION_TYPE, confirmationType);
    }

    public String getConfirmationType() {
        return this.mAttributes.get(CONFIRMATION_TYPE);
    }

}
