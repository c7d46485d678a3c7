/*
 * Holds the profile fields shared by every account-creation and subscription request body: email,
 * consents, contact numbers, date of birth, name parts, gender, email format and loyalty data.
 * Gson writes each m-prefixed field under the key given in its @SerializedName. Consents can be
 * built up one at a time through the addConsent overloads, which create the container on first
 * use. The setters return BaseCreateRequest, so a chain that starts with one of these loses the
 * subclass type, and a subclass's own setters have to be called first or reached through a cast.
 */
package com.lorvidex.connectcore.scv.request;

import com.lorvidex.connectcore.adapter.BooleanAdapter;
import com.lorvidex.connectcore.scv.model.Consent;
import com.lorvidex.connectcore.scv.model.Consents;
import com.lorvidex.connectcore.scv.model.Loyalty;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BaseCreateRequest extends BaseRequest {

    /**
     * Static, so Gson does not serialize it.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    @SerializedName("email")
    protected String mEmail;
    /**
     * Stays null until a consent is added or a container is set, so a request built without
     * consents returns null from getConsents.
     */
    @SerializedName("consents")
    protected Consents mConsents;
    @SerializedName("alternateEmail")
    protected String mAlternateEmail;
    @SerializedName("mobileNumber")
    protected String mMobileNumber;
    @SerializedName("dateOfBirth")
    protected String mDateOfBirth;
    /**
     * The JSON form of this Boolean is produced by BooleanAdapter, not by Gson's default boolean
     * handling.
     */
    @JsonAdapter(BooleanAdapter.class)
    @SerializedName("minAgeConfirmation")
    protected Boolean mMinAgeConfirmation;
    @SerializedName("firstName")
    protected String mFirstName;
    @SerializedName("middleName")
    protected String mMiddleName;
    @SerializedName("lastName")
    protected String mLastName;
    @SerializedName("gender")
    protected String mGender;
    @SerializedName("emailFormat")
    protected String mEmailFormat;
    @SerializedName("loyalty")
    protected Loyalty mLoyalty;

    /**
     * Records a granted consent: the type string is wrapped in a Consent whose second argument is
     * true.
     */
    public void addConsent(String consentType) {
        addConsent(new Consent(consentType, true));
    }

    /**
     * Same as the one-argument addConsent, but the Consent is built with false, recording a
     * refused consent for that type.
     */
    public void addNegativeConsent(String consentType) {
        addConsent(new Consent(consentType, false));
    }

    /**
     * Creates the Consents container lazily on the first call, so every later call appends to the
     * same container; both string overloads end up here.
     */
    public void addConsent(Consent consent) {
        if (mConsents == null) {
            mConsents = new Consents();
        }

        mConsents.add(consent);
    }

    public String getEmail() {
        return mEmail;
    }

    public BaseCreateRequest setEmail(String email) {
        mEmail = email;
        return this;
    }

    public Consents getConsents() {
        return mConsents;
    }

    /**
     * Replaces the whole container, so any consents added earlier through addConsent are
     * discarded.
     */
    public BaseCreateRequest setConsents(Consents consents) {
        mConsents = consents;
        return this;
    }

    public String getAlternateEmail() {
        return mAlternateEmail;
    }

    public BaseCreateRequest setAlternateEmail(String alternateEmail) {
        mAlternateEmail = alternateEmail;
        return this;
    }

    public String getMobileNumber() {
        return mMobileNumber;
    }

    public BaseCreateRequest setMobileNumber(String mobileNumber) {
        mMobileNumber = mobileNumber;
        return this;
    }

    public String getDateOfBirth() {
        return mDateOfBirth;
    }

    public BaseCreateRequest setDateOfBirth(String dateOfBirth) {
        mDateOfBirth = dateOfBirth;
        return this;
    }

    public Boolean getMinAgeConfirmation() {
        return mMinAgeConfirmation;
    }

    public BaseCreateRequest setMinAgeConfirmation(Boolean minAgeConfirmation) {
        mMinAgeConfirmation = minAgeConfirmation;
        return this;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public BaseCreateRequest setFirstName(String firstName) {
        mFirstName = firstName;
        return this;
    }

    public String getMiddleName() {
        return mMiddleName;
    }

    public BaseCreateRequest setMiddleName(String middleName) {
        mMiddleName = middleName;
        return this;
    }

    public String getLastName() {
        return mLastName;
    }

    public BaseCreateRequest setLastName(String lastName) {
        mLastName = lastName;
        return this;
    }

    public String getGender() {
        return mGender;
    }

    public BaseCreateRequest setGender(@Gender String gender) {
        mGender = gender;
        return this;
    }

    public String getEmailFormat() {
        return mEmailFormat;
    }

    public BaseCreateRequest setEmailFormat(@EmailFormat String emailFormat) {
        mEmailFormat = emailFormat;
        return this;
    }

    public Loyalty getLoyalty() {
        return mLoyalty;
    }

    public BaseCreateRequest setLoyalty(Loyalty loyalty) {
        mLoyalty = loyalty;
        return this;
    }

    /**
     * Source-only marker with no elements; it is discarded at compile time and only labels the
     * parameter of setGender.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Gender {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface EmailFormat {
    }

    /**
     * Static constants are skipped by Gson, so they are never part of the request body.
     */
    public static final String MALE = "M";
    public static final String FEMALE = "F";

    public static final String HTML = "HTML";
    public static final String TEXT = "TEXT";
}
