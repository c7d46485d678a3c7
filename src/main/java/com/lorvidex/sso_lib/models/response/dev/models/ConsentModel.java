/*
 * One consent entry: YesNoBooleanAdapter reads the flag from a yes/no value and ConsentTypeAdapter
 * reads the type.
 */
package com.lorvidex.sso_lib.models.response.dev.models;

import com.lorvidex.sso_lib.models.response.dev.parse.ConsentTypeAdapter;
import com.lorvidex.sso_lib.models.response.dev.parse.YesNoBooleanAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class ConsentModel {
    /**
     * A primitive boolean, so a missing consentValue leaves it false.
     */
    @JsonAdapter(YesNoBooleanAdapter.class)
    @SerializedName("consentValue")
    private boolean                     mConsentValue;
    /**
     * Defaults to NONE; isConsentValue still checks for null in case the field ends up null.
     */
    @JsonAdapter(ConsentTypeAdapter.class)
    @SerializedName("consentType")
    private ConsentType                 mConsentType = ConsentType.NONE;
    
    /**
     * @return true only if the consent is given for a known consent type
     */
    public boolean isConsentValue() {
        // Example: a value of true with type NONE gives false, while true with ACCEPT_MAIL_FLAG
        // gives true.
        return mConsentValue && mConsentType != null && mConsentType != ConsentType.NONE;
    }

    public ConsentType getConsentType() {
        return mConsentType;
    }
    
    @Override
    public String toString() {
        return "ConsentModel [consentType=" + mConsentType + ", consentValue=" + mConsentValue + "]";
    }
}
