/*
 * Extends the account request with action type, password and consent version, and adds two
 * validation passes and a JSON form that nests the consents. checkMandatoryFields throws for the
 * first missing field it finds. checkFormat checks the email syntax and also replaces the stored
 * date of birth with the value returned by Util.getValidDate. Calling checkFormat before asJson
 * therefore changes the date that is sent. asJson starts from the parent's JSON and adds the
 * consent list under "consents"/"consent".
 */
package com.lorvidex.sso_lib.models.requests;

import com.lorvidex.scv.common.exception.MandatoryFieldException;
import com.lorvidex.scv.common.exception.WrongDateFormatException;
import com.lorvidex.scv.common.exception.WrongEmailFormatException;
import com.lorvidex.scv.common.model.ConsentModel;
import com.lorvidex.sso_lib.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateAccountRequestModel extends AccountRequestModel {

    public enum ActionType {
        REGISTRATION, NEWSLETTER
    }

    public static final String ACTION_TYPE = "actionType";
    public static final String PASSWORD = "password";
    public static final String CONSENT_VERSION = "consentVersion";
    
    /**
     * Pattern passed to Util.getValidDate to check and rewrite the date of birth.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    public CreateAccountRequestModel() {
    }

    public String getActionType() {
        return mAttributes.get(ACTION_TYPE);
    }

    public void setActionType(ActionType actionType) {
        // Stores the enum name, "REGISTRATION" or "NEWSLETTER", which is the string
        // checkMandatoryFields compares against.
        mAttributes.put(ACTION_TYPE, actionType.toString());
    }

    public String getPassword() {
        return mAttributes.get(PASSWORD);
    }

    public void setPassword(String password) {
        mAttributes.put(PASSWORD, password);
    }

    public String getConsentVersion() {
        return mAttributes.get(CONSENT_VERSION);
    }

    public void setConsentVersion(String consentVersion) {
        mAttributes.put(CONSENT_VERSION, consentVersion);
    }

    /**
     * Check if the mandatory field has been filled
     *
     * @throws MandatoryFieldException
     */
    public void checkMandatoryFields() throws MandatoryFieldException {

        // Checked first because the later checks call equals on the action type and need it to be
        // present.
        if (getActionType() == null) {
            throw new MandatoryFieldException("Action Type");
        }

        // A password is required only for REGISTRATION, and a password made only of spaces counts
        // as missing; NEWSLETTER requests may omit it.
        if (getActionType().equals(ActionType.REGISTRATION.toString())
                && (getPassword() == null || getPassword().trim().equals(""))) {
            throw new MandatoryFieldException("Password");
        }

        if (getEmail() == null || getEmail().trim().equals("")) {
            throw new MandatoryFieldException("Email");
        }

        if (getCountryOfSite() == null
                || getCountryOfSite().trim().equals("")) {
            throw new MandatoryFieldException("Country of Site");
        }

        if (getActionType().equals(ActionType.REGISTRATION.toString())
                && getPassword() == null) {
            throw new MandatoryFieldException("Password");
        }

        // Needs either a date of birth or a "Y" age confirmation; for example, no date of birth
        // with setMinAgeConfirmation(false) throws here.
        if (getDateOfBirth() == null && !isMinAgeConfirmation()) {
            throw new MandatoryFieldException("Min Age Confirmation");
        }
    }

    /**
     * Check format of specific fields such as email and date format
     *
     * @throws WrongEmailFormatException
     * @throws WrongDateFormatException
     */
    public void checkFormat() throws WrongEmailFormatException,
            WrongDateFormatException {

        // The primary email is validated unconditionally, while the alternate email is validated
        // only when it has been set.
        if (!Util.isEmailValid(getEmail())) {
            throw new WrongEmailFormatException(getEmail());
        }

        if (getAlternateEmail() != null
                && !Util.isEmailValid(getAlternateEmail())) {
            throw new WrongEmailFormatException(getAlternateEmail());
        }

        if (getDateOfBirth() != null) {
            // An empty string from Util.getValidDate is treated as an invalid date; any other
            // result replaces the stored value.
            String date = Util.getValidDate(DATE_FORMAT,getDateOfBirth());
            if (date.equals("")) {
                throw new WrongDateFormatException(getDateOfBirth());
            }
            mAttributes.put(DATE_OF_BIRTH, date);
        }
    }

    @Override
    public JSONObject asJson() throws JSONException {

        JSONObject jsonObject = super.asJson();

        /*
         * Adding Consents
		 */
        if (consents != null && consents.size() > 0) {

            JSONArray consentsArray = new JSONArray();

            for (ConsentModel consent : consents) {
                JSONObject object = consent.asJson();
                consentsArray.put(object);
            }

            // Produces the shape {"consents": {"consent": [ ... ]}}, with one object per
            // ConsentModel in list order.
            JSONObject consentObject = new JSONObject();

            consentObject.put(CONSENT, consentsArray);

            jsonObject.put(CONSENTS, consentObject);
        }

        return jsonObject;
    }

}
