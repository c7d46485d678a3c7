/*
 * Request model for deleting an account that holds source, country of site, a send-mail flag and a
 * communication language as strings in the inherited attribute map. It exposes setters only.
 */
package com.lorvidex.sso_lib.models.requests;

import com.lorvidex.common.model.Model;

public class DeleteAccountRequestModel extends Model {

    private static final String SOURCE = "source";

    public static final String COUNTRY_OF_SITE = "countryOfSite";

    public static final String SEND_MAIL = "sendMail";

    public static final String COMMUNICATION_LANGUAGE = "communicationLanguage";

    public void setSource(String source) {
        mAttributes.put(SOURCE, source);
    }

    public void setCountryOfSite(String countryOfSite) {
        mAttributes.put(COUNTRY_OF_SITE, countryOfSite);
    }

    /**
     * Always writes the key, as "Y" for true and "N" for false, so once this is called the flag is
     * never missing.
     */
    public void sendEmail(boolean value) {
        if (value)
            mAttributes.put(SEND_MAIL, "Y");
        else
            mAttributes.put(SEND_MAIL, "N");
    }

    public void setCommunicationLanguage(String value) {
        mAttributes.put(COMMUNICATION_LANGUAGE, value);
    }

}
