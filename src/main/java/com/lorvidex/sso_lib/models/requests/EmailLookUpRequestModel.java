/*
 * Lookup request keyed mainly by email that stores email, country of site, legal entity, version
 * and source in the inherited attribute map. The keys are protected so that
 * GenericLookUpRequestModel can extend the same map. checkMandatoryFields requires a non-blank
 * email and a non-blank country of site. The subclass replaces that rule.
 */
package com.lorvidex.sso_lib.models.requests;

import com.lorvidex.common.model.Model;
import com.lorvidex.scv.common.exception.MandatoryFieldException;

public class EmailLookUpRequestModel extends Model {

    protected static final String EMAIL = "email";
    protected static final String COUNTRY_OF_SITE = "countryOfSite";
    protected static final String LEGAL_ENTITY = "legalEntity";
    protected static final String VERSION = "version";
    protected static final String SOURCE = "source";

    public String getEmail() {
        return mAttributes.get(EMAIL);
    }

    public void setEmail(String email) {
        mAttributes.put(EMAIL, email);
    }

    public String getSource() {
        return mAttributes.get(SOURCE);
    }

    public void setSource(String source) {
        mAttributes.put(SOURCE, source);
    }

    public String getCountryOfSite() {
        return mAttributes.get(COUNTRY_OF_SITE);
    }

    public void setCountryOfSite(String countryOfSite) {
        mAttributes.put(COUNTRY_OF_SITE, countryOfSite);
    }

    public String getLegalEntity() {
        return mAttributes.get(LEGAL_ENTITY);
    }

    public void setLegalEntity(String legalEntity) {
        mAttributes.put(LEGAL_ENTITY, legalEntity);
    }

    public String getVersion() {
        return mAttributes.get(VERSION);
    }

    /**
     * Overrides the parent's setVersion so the value is stored under the "version" key that
     * getVersion reads.
     */
    @Override
    public void setVersion(String version) {
        mAttributes.put(VERSION, version);
    }

    /**
     * Check if the mandatory field have been filled
     *
     * @throws MandatoryFieldException
     */
    public void checkMandatoryFields() throws MandatoryFieldException {
        // A value made only of spaces counts as missing; email is checked before country, so when
        // both are missing the exception names Email.
        if (getEmail() == null || getEmail().trim().equals("")) {
            throw new MandatoryFieldException("Email");
        }
        if (getCountryOfSite() == null
                || getCountryOfSite().trim().equals("")) {
            throw new MandatoryFieldException("Country of Site");
        }
    }
}
