package com.lorvidex.connectcore.scv.request;

import com.lorvidex.connectcore.adapter.BooleanAdapter;
import com.lorvidex.connectcore.scv.model.Addresses;
import com.lorvidex.connectcore.scv.model.Consent;
import com.lorvidex.connectcore.scv.model.Consents;
import com.lorvidex.connectcore.scv.model.ConsumerAttributes;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * Fields to change on an account. Only actionType is set by the constructor. Every other field
 * stays null until its setter or add method runs, and all of them return this so calls chain.
 */
public class UpdateAccountRequest extends BaseRequest {

    /**
     * The javadoc lists update, forgetPassword and AccountReactivate, but no check is made against
     * them.
     */
    @SerializedName("actionType")
    private String mActionType;

    @SerializedName("email")
    private String email;

    @SerializedName("userName")
    private String mUserName;

    /**
     * A yyyy-MM-dd value is 4+1+2+1+2 = 10 characters, which is the allowed length in the setter's
     * javadoc.
     */
    @SerializedName("dateOfBirth")
    private String dateOfBirth;

    /**
     * The only field in this class converted by BooleanAdapter. It is boxed, so null (not
     * answered) stays separate from false.
     */
    @JsonAdapter(BooleanAdapter.class)
    @SerializedName("minAgeConfirmation")
    private Boolean minAgeConfirmation;

    @SerializedName("middleName")
    private String middleName;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("emailFormat")
    private String emailFormat;

    @SerializedName("newPassword")
    private String newPassword;

    @SerializedName("oldPassword")
    private String oldPassword;

    @SerializedName("gender")
    private String mGender;

    /**
     * Integer, so a height or weight can stay null. No unit conversion happens in this class.
     */
    @SerializedName("height")
    private Integer mHeight;

    @SerializedName("weight")
    private Integer mWeight;

    @SerializedName("mobileNumber")
    private String mobileNumber;

    @SerializedName("landLineNumber")
    private String landLineNumber;

    @SerializedName("facebookId")
    private String facebookId;

    /**
     * The key keeps the upper-case "BBMPin", while the accessors are named getBbmPin and
     * setBbmPin. As an Integer it cannot keep leading zeros and tops out at 2147483647, which is
     * ten digits.
     */
    @SerializedName("BBMPin")
    private Integer BBMPin;

    @SerializedName("profileDescription")
    private String profileDescription;

    @SerializedName("consumerAttributes")
    private ConsumerAttributes consumerAttributes;

    @SerializedName("addresses")
    private Addresses addresses;

    @SerializedName("newsletterDomain")
    private String newsletterDomain;

    @SerializedName("newsletterLanguage")
    private String newsletterLanguage;

    /**
     * Sent as a nested object, not a bare list. Two addNewsletterTopic calls with "a" and "b" give
     * "newsletterTopics": {"topic": ["a", "b"]}.
     */
    @SerializedName("newsletterTopics")
    private NewsletterTopicId newsletterTopics;

    /**
     * Same nesting under another key: addSubscription("X") gives "subscriptions":
     * {"newsletterTypeId": ["X"]}.
     */
    @SerializedName("subscriptions")
    private NewsletterTypeId subscriptions;

    @SerializedName("communicationLanguage")
    private String communicationLanguage;

    @SerializedName("alternateEmail")
    private String alternateEmail;

    /**
     * Created on the first addConsent call, and stays null if no consent is added.
     */
    @SerializedName("consents")
    private Consents mConsents;

    /**
     * creates an object of UpdateAccountRequest class
     * @param actionType This parameter is used by the mobile to specify the type of the action performed on the account.
     */
    public UpdateAccountRequest(String actionType) {
        this.mActionType = actionType;
    }

    public String getActionType() {
        return mActionType;
    }

    /**
     * This parameter is used by the mobile to specify the type of the action performed on the account.
     * @param actionType allowed values => update/forgetPassword/AccountReactivate
     * @return UpdateAccountRequest object
     */
    public UpdateAccountRequest setActionType(String actionType) {
        this.mActionType = actionType;
        return this;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Optional parameter, user email that needs to be updated.
     * <br>
     * Max length = 50.
     * Mandatory only if actionType is set as :
     * <br>
     * Update the account,
     * <br>
     * Account Reactivation,
     * <br>
     * Forgot password
     * @param email email address
     * @return UpdateAccountRequest object
     */
    public UpdateAccountRequest setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    /**
     * user date of birth for consumer in the format yyyy-MM-dd
     * @param dateOfBirth allowed length = 10
     * @return UpdateAccountRequest object
     */
    public UpdateAccountRequest setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
        return this;
    }

    public Boolean getMinAgeConfirmation() {
        return minAgeConfirmation;
    }

    /**
     * Confirmation by user that he/she is the minimum age / Greater of age as appropriate in country.
     * <br>
     * Values to be sent as => true=confirmed / false=not confirmed.
     * @param minAgeConfirmation null or "true" or "false"
     * @return UpdateAccountRequest object
     */
    public UpdateAccountRequest setMinAgeConfirmation(Boolean minAgeConfirmation) {
        this.minAgeConfirmation = minAgeConfirmation;
        return this;
    }

    public String getMiddleName() {
        return middleName;
    }

    /**
     * user middle name
     * @param middleName allowed length = 50
     * @return UpdateAccountRequest object
     */
    public UpdateAccountRequest setMiddleName(String middleName) {
        this.middleName = middleName;
        return this;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * user first name
     * @param firstName user first name. allowed length = 50
     * @return UpdateAccountRequest object
     */
    public UpdateAccountRequest setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * user last name
     * @param lastName allowed length = 50
     * @return UpdateAccountRequest object
     */
    public UpdateAccountRequest setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public String getNewPassword() {
        return newPassword;
    }

    /**
     * Mandatory parameter, used for updating the password and it's restrictions vary across the country
     * @param newPassword allowed length 20
     * @return UpdateAccountRequest object
     */
    public UpdateAccountRequest setNewPassword(String newPassword) {
        this.newPassword = newPassword;
        return this;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    /**
     * Optional parameter, used for updating the password and it's mandatory when password change is needed, i.e it's mandatory,
     * and maximum allowed char length is 20. (password length might vary depending on the configuration for the specific country)
     * @param oldPassword allowed length 20
     * @return UpdateAccountRequest object
     */
    public UpdateAccountRequest setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
        return this;
    }

    public String getGender() {
        return mGender;
    }

    /**
     * user gender "M" or "F"
     * @param gender allowed length = 5
     * @return UpdateAccountRequest object
     */
    public UpdateAccountRequest setGender(String gender) {
        this.mGender = gender;
        return this;
    }

    public Integer getHeight() {
        return mHeight;
    }

    /**
     * Optional parameter, User height in positive values, either in CM / FEET, as appropriate in a country.
     * Converted into Centimeters in back-end and stored in db in Centimeters.
     * @param height allowed length = 50
     * @return UpdateAccountRequest object
     */
    public UpdateAccountRequest setHeight(Integer height) {
        this.mHeight = height;
        return this;
    }

    public Integer getWeight() {
        return mWeight;
    }

    /**
     * Optional parameter, User weight in positive values, either in KG / LBS, as appropriate in a country.
     * Converted into KG in back-end and stored in db in kg.
     * @param weight allowed length = 50
     * @return UpdateAccountRequest object
     */
    public UpdateAccountRequest setWeight(Integer weight) {
        this.mWeight = weight;
        return this;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    /**
     * Optional parameter, user mobile number
     * @param mobileNumber allowed length = 50
     * @return UpdateAccountRequest object
     */
    public UpdateAccountRequest setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
        return this;
    }

    public String getLandLineNumber() {
        return landLineNumber;
    }

    /**
     * Optional parameter,user landline number
     * @param landLineNumber allowed length = 50
     * @return UpdateAccountRequest object
     */
    public UpdateAccountRequest setLandLineNumber(String landLineNumber) {
        this.landLineNumber = landLineNumber;
        return this;
    }

    public String getFacebookId() {
        return facebookId;
    }

    /**
     * Optional parameter, user facebook ID
     * @param facebookId allowed length = 50
     * @return UpdateAccountRequest object
     */
    public UpdateAccountRequest setFacebookId(String facebookId) {
        this.facebookId = facebookId;
        return this;
    }

    public Integer getBbmPin() {
        return BBMPin;
    }

    /**
     * Optional parameter, user blackberry messenger pin
     * @param bbmPin allowed length = 50
     * @return UpdateAccountRequest object
     */
    public UpdateAccountRequest setBbmPin(Integer bbmPin) {
        this.BBMPin = bbmPin;
        return this;
    }

    public String getProfileDescription() {
        return profileDescription;
    }

    /**
     * Optional parameter, user profile description
     * @param profileDescription allowed length = 50
     * @return UpdateAccountRequest object
     */
    public UpdateAccountRequest setProfileDescription(String profileDescription) {
        this.profileDescription = profileDescription;
        return this;
    }

    public ConsumerAttributes getConsumerAttributes() {
        return consumerAttributes;
    }

    /**
     * used to send consumer attribute details to Connect Mule
     * @param consumerAttributes an object of ConsumerAttributes class
     * @return UpdateAccountRequest object
     */
    public UpdateAccountRequest setConsumerAttributes(ConsumerAttributes consumerAttributes) {
        this.consumerAttributes = consumerAttributes;
        return this;
    }

    public Addresses getAddresses() {
        return addresses;
    }

    /**
     * used to send address details to Connect Mule
     * @param addresses an object of Addresses class
     * @return UpdateAccountRequest object
     */
    public UpdateAccountRequest setAddresses(Addresses addresses) {
        this.addresses = addresses;
        return this;
    }

    public String getNewsletterDomain() {
        return newsletterDomain;
    }

    /**
     * Domain in which the user subscribed to the newsletters
     * @param newsletterDomain allowed length = 50
     * @return UpdateAccountRequest object
     */
    public UpdateAccountRequest setNewsletterDomain(String newsletterDomain) {
        this.newsletterDomain = newsletterDomain;
        return this;
    }

    public String getNewsletterLanguage() {
        return newsletterLanguage;
    }

    /**
     *
     * @param newsletterLanguage allowed length = 3
     * @return UpdateAccountRequest object
     */
    public UpdateAccountRequest setNewsletterLanguage(String newsletterLanguage) {
        this.newsletterLanguage = newsletterLanguage;
        return this;
    }

    /**
     * Returns the live wrapper, or null if addNewsletterTopic was never called.
     */
    public NewsletterTopicId getNewsletterTopics() {
        return newsletterTopics;
    }

    /**
     * Optional parameter, newsletter topic ID that the user is subscribed to
     * @param newsletterTopicId allowed length = 50
     * @return UpdateAccountRequest object
     */
    public UpdateAccountRequest addNewsletterTopic(String newsletterTopicId) {
        // The wrapper is created on first use, so a request with no topics keeps the field null
        // instead of holding an empty list. Duplicates and null IDs are appended as given, in call
        // order.
        if (newsletterTopics == null) {
            newsletterTopics = new NewsletterTopicId();
        }
        newsletterTopics.add(newsletterTopicId);
        return this;
    }

    public NewsletterTypeId getSubscriptions() {
        return subscriptions;
    }

    /**
     * Optional parameter, newsletter type ID that the user is subscribed to. Sample content as populated below: DAILYEDITORIAL,DEALS_OFFERS,AFTERNOON_UPDATES,SMARTPHONE,MORNING_UPDATES,PRODUCT,MONTHLY_TIPS,PROMOTIONAL,WEEKLY_TOP_FIVE
     * @param newsletterTypeId allowed length = 50
     * @return UpdateAccountRequest object
     */
    public UpdateAccountRequest addSubscription(String newsletterTypeId) {
        // Same lazy creation as addNewsletterTopic. Entries keep call order and are not
        // de-duplicated.
        if (subscriptions == null) {
            subscriptions = new NewsletterTypeId();
        }
        subscriptions.add(newsletterTypeId);
        return this;
    }

    public String getCommunicationLanguage() {
        return communicationLanguage;
    }

    /**
     * user communication language
     * @param communicationLanguage allowed length = 3
     * @return UpdateAccountRequest object
     */
    public UpdateAccountRequest setCommunicationLanguage(String communicationLanguage) {
        this.communicationLanguage = communicationLanguage;
        return this;
    }

    public String getAlternateEmail() {
        return alternateEmail;
    }

    /**
     * Optional parameter,user alternate email address
     * @param alternateEmail allowed length = 50
     * @return UpdateAccountRequest object
     */
    public UpdateAccountRequest setAlternateEmail(String alternateEmail) {
        this.alternateEmail = alternateEmail;
        return this;
    }

    public String getEmailFormat() {
        return emailFormat;
    }

    /**
     * Value can be set as text or html
     * @param emailFormat allowed values = HTML/TEXT
     * @return UpdateAccountRequest object
     */
    public UpdateAccountRequest setEmailFormat(String emailFormat) {
        this.emailFormat = emailFormat;
        return this;
    }

    public Consents getConsents() {
        return mConsents;
    }

    /**
     * This method is used to assign user consent that is required to store into the database<br/>
     * The value of each must be a pair that should contain consent_type and <boolean>consent_feedback</boolean>(Values to be sent as => TRUE-confirmed / FALSE-not confirmed,)
     *
     * @param consentType <boolean>consent_type</boolean>
     * @return UpdateAccountRequest object
     */
    public UpdateAccountRequest addConsent(String consentType) {
        // Marks the consent as given (true), while addNegativeConsent builds the same Consent with
        // false. A bare addConsent(null) matches both this overload and addConsent(Consent) and
        // does not compile, so cast null to pick one.
        addConsent(new Consent(consentType, true));
        return this;
    }

    /**
     * This method is used to assign user consent that is required to store into the database<br/>
     * The value of each must be a pair that should contain consent_type and <boolean>consent_feedback</boolean>(Values to be sent as => TRUE-confirmed / FALSE-not confirmed,)
     *
     * @param consentType <boolean>consent_type</boolean>
     * @return UpdateAccountRequest object
     */
    public UpdateAccountRequest addNegativeConsent(String consentType) {
        addConsent(new Consent(consentType, false));
        return this;
    }

    public UpdateAccountRequest addConsent(Consent consent){
        // Consents is created on the first add, so getConsents returns null until then.
        if(mConsents == null){
            mConsents = new Consents();
        }
        mConsents.add(consent);
        return this;
    }

    public String getUserName() {
        return mUserName;
    }

    public UpdateAccountRequest setUserName(String userName) {
        this.mUserName = userName;
        return this;
    }

    /**
     * Values for setGender. setGender stores any string and does not compare against these.
     */
    public static final String MALE = "M";
    public static final String FEMALE = "F";

    // Gender values
    @Retention(RetentionPolicy.SOURCE)
    public @interface Gender {
    }

    /**
     * Values for setEmailFormat. Like the gender constants, the setter does not enforce them.
     */
    public static final String HTML = "HTML";
    public static final String TEXT = "TEXT";

    // Email format values
    @Retention(RetentionPolicy.SOURCE)
    public @interface EmailFormat {
    }

    /**
     * class to manage newsletterTypeId
     */
    public static class NewsletterTypeId {

        @SerializedName("newsletterTypeId")
        private ArrayList<String> newsletterTypeId;

        /**
         * The list is created on the first add, so getNewsletterTypeId returns null, not an empty
         * list, before any add.
         */
        public void add(String topicId) {
            if (newsletterTypeId == null) {
                newsletterTypeId = new ArrayList<>();
            }
            newsletterTypeId.add(topicId);
        }

        /**
         * Returns the internal list itself, so changes made through it change the request.
         */
        public ArrayList<String> getNewsletterTypeId() {
            return newsletterTypeId;
        }
    }

    /**
     * class to manage Newsletter Topic
     */
    public static class NewsletterTopicId {

        @SerializedName("topic")
        private ArrayList<String> topic;

        /**
         * Same lazy list as NewsletterTypeId, so getTopics returns null before the first add.
         */
        public void add(String topicId) {
            if (topic == null) {
                topic = new ArrayList<>();
            }
            topic.add(topicId);
        }

        /**
         * Returns the internal list, not a copy, so edits through it alter what is sent.
         */
        public ArrayList<String> getTopics() {
            return topic;
        }

    }
}
