/*
 * Converts one consent choice, a type plus a yes/no value, to and from JSON, with "Y" and "N" as
 * the value text. NONE marks an absent or unreadable consent. asJson writes an empty object for
 * it, and fromJson falls back to it on bad input.
 */
package com.lorvidex.scv.common.model;

import com.lorvidex.common.interfaces.JSONNable;
import com.lorvidex.common.model.Model;
import com.lorvidex.common.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsentModel extends Model implements JSONNable {

    private static final String CONSENT_TYPE = "consentType";
    private static final String CONSENT_VALUE = "consentValue";

    private ConsentType consentType;
    private boolean consentValue;

    public enum ConsentType {
        AMF, ECF, ASF, SCF, ABF, BCF, ADF, NONE
    }

    public ConsentModel(ConsentType consent, boolean consentValue) {
        consentType = consent;
        this.consentValue = consentValue;
    }

    public ConsentModel() {


    }

    public boolean isConsentValue() {
        return consentValue;
    }

    public ConsentType getConsentType() {
        return consentType;
    }

    @Override
    public JSONObject asJson() throws JSONException {
        JSONObject object = new JSONObject();
        // For example, ECF with true becomes {"consentType":"ECF","consentValue":"Y"}.
        if(getConsentType() != ConsentType.NONE) {
            object.put(CONSENT_TYPE, getConsentType().name());
            if (isConsentValue()) {
                object.put(CONSENT_VALUE, "Y");
            }
            else {
                object.put(CONSENT_VALUE,   "N");
            }
        }
        return object;
    }

    @Override
    public void fromJson(String consentJson) {
        try {
            JSONObject jsonObject = new JSONObject(consentJson);
            // Only an exact "Y" counts as true, so "y" or "yes" read as false.
            consentValue = Util.getStringAttribute(jsonObject,CONSENT_VALUE).equals("Y");
            consentType = ConsentType.valueOf(Util.getStringAttribute(jsonObject,CONSENT_TYPE));
        } catch (JSONException | IllegalArgumentException e) {
            consentType = ConsentType.NONE;
            consentValue = false;
        }
    }
}
