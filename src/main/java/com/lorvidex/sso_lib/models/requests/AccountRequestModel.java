/*
 * Stores account request fields as strings in the inherited mAttributes map under the keys
 * declared here. Typed accessors convert on the way in and out. Gender and email format are stored
 * as enum names, and height and weight as decimal text. Minimum-age confirmation is stored as "Y"
 * or left out of the map. The consent list is kept in a separate public field, not in the map, so
 * subclasses such as CreateAccountRequestModel must add it to their output themselves.
 */
package com.lorvidex.sso_lib.models.requests;

import com.lorvidex.common.model.Model;
import com.lorvidex.scv.common.model.ConsentModel;

import java.util.ArrayList;

public class AccountRequestModel extends Model {

    public enum Gender {
        M, F, NONE
    }

    public enum EmailFormat {
        HTML, TEXT, NONE
    }

    /**
     * Consents are not stored in mAttributes; the public field and setConsents both write this
     * same list.
     */
    public ArrayList<ConsentModel> consents;

    /**
     * The keys are protected so subclasses can read and write the same map entries directly;
     * CreateAccountRequestModel uses DATE_OF_BIRTH, CONSENTS and CONSENT this way.
     */
    protected static final String EMAIL = "email";
    protected static final String ALTERNATE_EMAIL = "alternateEmail";
    protected static final String FIRST_NAME = "firstName";
    protected static final String MIDDLE_NAME = "middleName";
    protected static final String LAST_NAME = "lastName";
    protected static final String GENDER = "gender";
    protected static final String HEIGHT = "height";
    protected static final String WEIGHT = "weight";
    protected static final String DATE_OF_BIRTH = "dateOfBirth";
    protected static final String MIN_AGE_CONFIRMATION = "minAgeConfirmation";
    protected static final String COUNTRY_OF_SITE = "countryOfSite";
    protected static final String CONSENTS = "consents";
    protected static final String CONSENT = "consent";
    protected static final String EMAIL_FORMAT = "emailFormat";
    protected static final String MOBILE_NUMBER = "mobileNumber";
    protected static final String SOURCE = "source";

    public String getEmail() {
        return mAttributes.get(EMAIL);
    }

    public void setEmail(String email) {
        mAttributes.put(EMAIL, email);
    }

    public Gender getGender() {
        // Only an exact, case-sensitive "M" or "F" maps to a gender; a missing value or anything
        // else, for example "m", gives NONE.
        return mAttributes.get(GENDER) == null ? Gender.NONE
                : mAttributes.get(GENDER).equals(Gender.M.name()) ? Gender.M
                : mAttributes.get(GENDER).equals(Gender.F.name()) ? Gender.F
                : Gender.NONE;
    }

    public void setGender(Gender gender) {
        // A null argument is ignored and leaves any earlier value in place; NONE is stored as the
        // text "NONE".
        if (gender != null) {
            mAttributes.put(GENDER, gender.name());
        }
    }

    public void setHeight(int height) {
        mAttributes.put(HEIGHT, String.valueOf(height));
    }

    /**
     * Requires a height to have been set, because Integer.parseInt cannot parse a missing value
     * and throws NumberFormatException.
     */
    public int getHeight() {
        return Integer.parseInt(mAttributes.get(HEIGHT));
    }

    public void setWeight(int weight) {
        mAttributes.put(WEIGHT, String.valueOf(weight));
    }

    /**
     * Requires a weight to have been set, for the same parsing reason as getHeight.
     */
    public int getWeight() {
        return Integer.parseInt(mAttributes.get(WEIGHT));
    }

    public String getDateOfBirth() {
        return mAttributes.get(DATE_OF_BIRTH);
    }

    public void setDateOfBirth(String dateOfBirth) {
        mAttributes.put(DATE_OF_BIRTH, dateOfBirth);
    }

    public boolean isMinAgeConfirmation() {
        // True only when the stored value is exactly "Y"; a missing key gives false.
        return mAttributes.get(MIN_AGE_CONFIRMATION) != null
                && mAttributes.containsKey(MIN_AGE_CONFIRMATION)
                && mAttributes.get(MIN_AGE_CONFIRMATION).equals("Y");
    }

    public void setMinAgeConfirmation(boolean minAgeConfirmation) {
        // False removes the key instead of storing "N", so an unconfirmed model has no entry for
        // it at all.
        if (minAgeConfirmation) {
            mAttributes.put(MIN_AGE_CONFIRMATION, "Y");
        } else {
            mAttributes.remove(MIN_AGE_CONFIRMATION);
        }
    }

    public String getCountryOfSite() {
        return mAttributes.get(COUNTRY_OF_SITE);
    }

    public void setCountryOfSite(String countryOfSite) {
        mAttributes.put(COUNTRY_OF_SITE, countryOfSite);
    }

    public ArrayList<ConsentModel> getConsents() {
        return consents;
    }

    public void setConsents(ArrayList<ConsentModel> consents) {
        this.consents = consents;
    }

    public String getAlternateEmail() {
        return mAttributes.get(ALTERNATE_EMAIL);
    }

    public void setAlternateEmail(String alternateEmail) {
        mAttributes.put(ALTERNATE_EMAIL, alternateEmail);
    }

    public EmailFormat getEmailFormat() {
        // Compares case-insensitively, so "html" or "Html" give HTML and "text" gives TEXT; any
        // other value gives NONE. Requires a format to have been stored first, because the stored
        // value is lowercased before comparing.
        return mAttributes.get(EMAIL_FORMAT).toLowerCase()
                .equals(EmailFormat.HTML.name().toLowerCase()) ? EmailFormat.HTML
                : mAttributes.get(EMAIL_FORMAT).toLowerCase()
                .equals(EmailFormat.TEXT.name().toLowerCase()) ? EmailFormat.TEXT
                : EmailFormat.NONE;
    }

    public void setMobileNumber(String mobileNumber) {
        mAttributes.put(MOBILE_NUMBER, mobileNumber);
    }

    public String getMobileNumber() {
        return mAttributes.get(MOBILE_NUMBER);
    }

    public void setEmailFormat(EmailFormat emailFormat) {
        // Stores the enum name, for example "HTML"; the argument must not be null, because
        // toString is called on it.
        mAttributes.put(EMAIL_FORMAT, emailFormat.toString());
    }

    public String getSource() {
        return mAttributes.get(SOURCE);
    }

    public void setSource(String source) {
        mAttributes.put(SOURCE, source);
    }

    public void setFirstName(String firstName) {
        mAttributes.put(FIRST_NAME, firstName);
    }

    public void setMiddleName(String middleName) {
        mAttributes.put(MIDDLE_NAME, middleName);
    }

    public void setLastName(String lastName) {
        mAttributes.put(LAST_NAME, lastName);
    }

    public String getFirstName() {
        return mAttributes.get(FIRST_NAME);
    }

    public String getMiddleName() {
        return mAttributes.get(MIDDLE_NAME);
    }

    public String getLastName() {
        return mAttributes.get(LAST_NAME);
    }
}
