/*
 * Consent response that also stores a language and a country code in the same attribute map, under
 * their own keys beside the version and consent levels.
 */
package com.lorvidex.scv.common.model;

public class CachedMasterDataResponseConsentModel extends ConsentResponseModel {

    public static final String LANGUAGE = "language";
    public static final String ISO_A2_CODE = "isoA2Code";

    public void setLanguage(String language) {
        mAttributes.put(LANGUAGE, language);
    }

    public void setIsoA2Code(String isoA2Code) {
        mAttributes.put(ISO_A2_CODE, isoA2Code);
    }

    public String getLanguage() {
        return mAttributes.get(LANGUAGE);
    }

    public String getIsoA2Code() {
        return mAttributes.get(ISO_A2_CODE);
    }

    /**
     * Makes the version the text shown for this model, as in its parent.
     */
    @Override
    public String toString() {
        return getVersion();
    }
}
