/*
 * Adds create-subscription rules on top of the shared subscription fields: validation, consent
 * version, a send-mail flag, email details text, and JSON for consents and consumer attributes.
 * Callers run checkMandatoryFields and then checkFormat before sending. checkFormat also replaces
 * a date of birth that passes with the string Util.getValidDate returns for the yyyy-MM-dd
 * pattern. asJson starts from the superclass JSON and nests the consent and attribute lists under
 * wrapper objects.
 */
package com.lorvidex.qr.model.request;

import com.lorvidex.common.util.TextUtils;
import com.lorvidex.common.util.Util;
import com.lorvidex.pure.validators.EmailFormatValidator;
import com.lorvidex.scv.common.exception.MandatoryFieldException;
import com.lorvidex.scv.common.exception.WrongDateFormatException;
import com.lorvidex.scv.common.exception.WrongEmailFormatException;
import com.lorvidex.scv.common.model.ConsentModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateSubscriptionRequestModel extends SubscriptionRequestModel {

    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String SEND_EMAIL = "sendMail";
    private static final String EMAIL_DETAILS = "emailDetails";

    public static final String CONSENT_VERSION = "consentVersion";

    public String getConsentVersion() {
        return mAttributes.get(CONSENT_VERSION);
    }

    public void setConsentVersion(String consentVersion) {
        this.mAttributes.put(CONSENT_VERSION, consentVersion);
    }

    public void checkMandatoryFields() throws MandatoryFieldException {
        if (getEmail() == null || getEmail().trim().equals("")) {
            throw new MandatoryFieldException("Email");
        }
        if (getCountryOfSite() == null || getCountryOfSite().trim().equals("")) {
            throw new MandatoryFieldException("Country of Site");
        }
        // A date of birth or a Y min-age flag must be present; when a date is given the flag is
        // not needed, and the date's format is checked later in checkFormat.
        if (getDateOfBirth() == null && !isMinAgeConfirmation()) {
            throw new MandatoryFieldException("Min Age Confirmation");
        }
    }

    public void checkFormat() throws WrongEmailFormatException, WrongDateFormatException {
        if (!isEmailValid(getEmail())) {
            throw new WrongEmailFormatException(getEmail());
        }
        if (getDateOfBirth() != null) {
            String date = Util.getValidDate(DATE_FORMAT, getDateOfBirth());
            // An empty result from Util.getValidDate is treated as a date that does not fit the
            // pattern.
            if (date.equals("")) {
                throw new WrongDateFormatException(getDateOfBirth());
            } else {
                // Stores the returned string back, so the request carries what getValidDate
                // produced rather than the caller's input.
                mAttributes.put(DATE_OF_BIRTH, date);
            }
        }
    }

    private boolean isEmailValid(String email) {
        return TextUtils.isEmpty(email) ? false : EmailFormatValidator.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public JSONObject asJson() throws JSONException {

        JSONObject jsonObject = super.asJson();


        // Two consents give {"consents":{"consent":[{...},{...}]}}; a null or empty list adds no
        // consents key.
        if (consents != null && consents.size() > 0) {
            JSONArray consentsArray = new JSONArray();
            for (ConsentModel consent : consents) {
                JSONObject object = consent.asJson();
                consentsArray.put(object);
            }
            JSONObject consentObject = new JSONObject();
            consentObject.put(CONSENT, consentsArray);
            jsonObject.put(CONSENTS, consentObject);
        }

        // One pair with name a and value b becomes
        // {"consumerAttributes":{"consumerAttribute":[{"attributeName":"a","attributeValue":"b"}]}}.
        if (consumerAttributes != null && consumerAttributes.attributes != null) {
            JSONArray attsArray = new JSONArray();
            for (ConsumerAttribute ac : consumerAttributes.attributes) {
                JSONObject ob = new JSONObject();
                ob.put(CONSUMER_ATT_NAME, ac.name);
                ob.put(CONSUMER_ATT_VALUE, ac.value);
                attsArray.put(ob);
            }
            JSONObject consumerAttObject = new JSONObject();
            consumerAttObject.put(CONSUMER_ATTRIBUTE, attsArray);
            jsonObject.put(CONSUMER_ATTRIBUTES, consumerAttObject);
        }

        return jsonObject;
    }

    /**
     * Stored as Y or N under the sendMail key; sendEmail returns false until this is called.
     */
    public void sendMail(boolean sendMail) {
        if (sendMail) {
            mAttributes.put(SEND_EMAIL, "Y");
        } else {
            mAttributes.put(SEND_EMAIL, "N");
        }
    }

    public boolean sendEmail() {
        if (mAttributes.containsKey(SEND_EMAIL)) {
            return mAttributes.get(SEND_EMAIL).equals("Y");
        } else {
            return false;
        }
    }

    public void emailDetails(String body) throws WrongEmailFormatException {
        if (!isEmailValid(getEmail())) {
            throw new WrongEmailFormatException(getEmail());
        }
        mAttributes.put(EMAIL_DETAILS, String.format(body, getEmail()));
    }

    public String emailDetails() {
        if (mAttributes.containsKey(EMAIL_DETAILS)) {
            return mAttributes.get(EMAIL_DETAILS);
        } else {
            return "";
        }
    }

    public enum Gender {
        MALE, FEMALE, NONE
    }
}
