/*
 * Keeps the shared subscription fields as strings in the inherited mAttributes map under the key
 * constants below, with typed getters and setters that convert values on the way in and out. Enums
 * are stored as short text: gender as its first letter, email format as its enum string, and
 * min-age confirmation as Y or an absent key. Consents and consumer attributes live outside the
 * map in their own fields, which CreateSubscriptionRequestModel.asJson serializes.
 */
package com.lorvidex.qr.model.request;

import android.annotation.SuppressLint;

import com.lorvidex.common.model.Model;
import com.lorvidex.scv.common.model.ConsentModel;

import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public abstract class SubscriptionRequestModel extends Model {

    protected static final String CLIENT_ID = "clientId";
    protected static final String EMAIL = "email";
    protected static final String GENDER = "gender";
    protected static final String MOBILE_NUMBER = "mobileNumber";
    protected static final String DATE_OF_BIRTH = "dateOfBirth";
    protected static final String MIN_AGE_CONFIRMATION = "minAgeConfirmation";
    protected static final String COUNTRY_OF_SITE = "countryOfSite";
    protected static final String CONSENTS = "consents";
    protected static final String CONSENT = "consent";
    protected static final String CONSUMER_ATTRIBUTES = "consumerAttributes";
    protected static final String CONSUMER_ATTRIBUTE = "consumerAttribute";
    protected static final String CONSUMER_ATT_NAME = "attributeName";
    protected static final String CONSUMER_ATT_VALUE = "attributeValue";
    protected static final String EMAIL_FORMAT = "emailFormat";
    protected static final String SOURCE = "source";
    protected static final String NEWSLETTER_TYPE_ID = "newsletterTypeId";
    protected static final String LOYALTY = "loyalty";

    /**
     * Null until the first addConsummerAttribute call.
     */
    protected ConsumerAttributes consumerAttributes;
    public ArrayList<ConsentModel> consents;


    public String getEmail() {
        return mAttributes.get(EMAIL);
    }

    /**
     * Stores M, F or N; gender must not be null, since name() is called on it.
     */
    public void setGender(CreateSubscriptionRequestModel.Gender gender) {
        mAttributes.put(GENDER, gender.name().substring(0, 1));
    }

    /**
     * Only M and F map back to a gender; the N stored for NONE, a missing key and any other value
     * all read as NONE.
     */
    public CreateSubscriptionRequestModel.Gender getGender() {
        if (mAttributes.get(GENDER) == null) {
            return CreateSubscriptionRequestModel.Gender.NONE;
        } else {
            if (mAttributes.get(GENDER).equals("M")) {
                return CreateSubscriptionRequestModel.Gender.MALE;
            } else if (mAttributes.get(GENDER).equals("F")) {
                return CreateSubscriptionRequestModel.Gender.FEMALE;
            } else {
                return CreateSubscriptionRequestModel.Gender.NONE;
            }
        }
    }

    public void setEmail(String emailAddress) {
        mAttributes.put(EMAIL, emailAddress);
    }

    public String getMobileNumber() {
        return mAttributes.get(MOBILE_NUMBER);
    }

    public void setMobileNumber(String mobileNumber) {
        mAttributes.put(MOBILE_NUMBER, mobileNumber);
    }

    public String getDateOfBirth() {
        return mAttributes.get(DATE_OF_BIRTH);
    }

    public void setDateOfBirth(String dateOfBirth) {
        mAttributes.put(DATE_OF_BIRTH, dateOfBirth);
    }

    /**
     * True only when the stored value is exactly Y.
     */
    public boolean isMinAgeConfirmation() {
        return (mAttributes.get(MIN_AGE_CONFIRMATION) != null) && mAttributes.containsKey(MIN_AGE_CONFIRMATION) && mAttributes.get(MIN_AGE_CONFIRMATION).equals("Y");
    }

    /**
     * False removes the key instead of storing N, so an unset flag and a false flag read the same
     * and the key is absent from the map.
     */
    public void setMinAgeConfirmation(boolean minAgeConfirmation) {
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

    /**
     * Creates the holder on first use; a repeated name is appended as another pair, not replaced.
     */
    public void addConsummerAttribute(String name, String value) {
        if (consumerAttributes == null) consumerAttributes = new ConsumerAttributes();
        consumerAttributes.add(name, value);
    }

    public ConsumerAttributes getConsumerAttributes() {
        return consumerAttributes;
    }

    public EmailFormat getEmailFormat() {
        if (mAttributes.get(EMAIL_FORMAT) == null) {
            return EmailFormat.NONE;
        }
        // Compares lowercased strings, so a stored html or HTML reads as HTML and anything
        // unmatched reads as NONE. For example, setEmailFormat(TEXT) stores TEXT, which reads back
        // as TEXT.
        return (mAttributes.get(EMAIL_FORMAT).toLowerCase(Locale.getDefault()).equals(EmailFormat.HTML.name().toLowerCase(Locale.getDefault())) ? EmailFormat.HTML :
                (mAttributes.get(EMAIL_FORMAT).toLowerCase(Locale.getDefault()).equals(EmailFormat.TEXT.name().toLowerCase(Locale.getDefault()))) ? EmailFormat.TEXT
                        : EmailFormat.NONE);
    }

    /**
     * emailFormat must not be null; NONE is stored as NONE and reads back as NONE.
     */
    public void setEmailFormat(EmailFormat emailFormat) {
        mAttributes.put(EMAIL_FORMAT, emailFormat.toString());
    }

    public String getSource() {
        return mAttributes.get(SOURCE);
    }

    public void setSource(String source) {
        mAttributes.put(SOURCE, source);
    }

    public String getNewsletterTypeId() {
        return mAttributes.get(NEWSLETTER_TYPE_ID);
    }

    public void setNewsletterTypeId(String newsletterTypeId) {
        mAttributes.put(NEWSLETTER_TYPE_ID, newsletterTypeId);
    }


    /**
     * This client id lives in the map, separate from the clientId argument that
     * QuickRegistrationClient sends with the request.
     */
    public String getClientId() {
        return mAttributes.get(CLIENT_ID);
    }

    public void setClientId(String clientId) {
        mAttributes.put(CLIENT_ID, clientId);
    }

    public enum EmailFormat {
        HTML, TEXT, NONE
    }
}
