/*
 * Parses a full profile-lookup JSON document in its constructor into scalar profile fields, typed
 * lists built through the inherited fillArray helper, a consumer-attribute map, loyalty data and a
 * map of social ids. Every string and collection is first set to an empty value, so those getters
 * return non-null values even when parsing stops early. Loyalty and the social-id map stay null
 * until their own fill step runs. The steps run in a fixed order inside one try block, and a
 * JSONException escaping any of them silently abandons the remaining steps.
 */
package com.lorvidex.sso_lib.models.response;

import android.util.Log;

import com.lorvidex.common.interfaces.JSONNable;
import com.lorvidex.common.model.Model;
import com.lorvidex.scv.common.model.ConsentModel;
import com.lorvidex.sso_lib.models.AddressModel;
import com.lorvidex.sso_lib.models.CategoryModel;
import com.lorvidex.sso_lib.models.LoyaltyModel;
import com.lorvidex.sso_lib.models.NewsLetterTopicModel;
import com.lorvidex.sso_lib.models.Subscription;
import com.lorvidex.sso_lib.utils.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LookUpResponseModel class
 *
 *
 */
public class LookUpResponseModel extends Model {

    public enum Gender {
        M, F, NONE
    }

    private String consentVersion;
    private String email;
    private String signUpCountry;
    private String firstName;
    private String dateOfBirth;
    private String emailFormat;
    private String jsonData = "";
    private String alternateEmail;
    private String amf;
    private ArrayList<ConsentModel> consents;
    private ArrayList<String> listOfApplications;
    private ArrayList<NewsLetterTopicModel> listOfNewsletterTopics;
    private ArrayList<Subscription> subscriptions;
    private String dateLastModified;
    private String conditionCode;
    private ArrayList<AddressModel> addresses;
    private String profileDescription;
    private String bbmPin;
    private String landLineNumber;
    private String mobileNumber;
    private String userName;
    private String gender;
    private String height;
    private String weight;
    private String lastName;
    private String middleName;
    private String ecf;
    private HashMap<String, String> consumerAttributes;
    private  ArrayList<CategoryModel> categories;
    private LoyaltyModel loyalty;
    private String eUCI;
    /**
     * Keyed by technicalAppID; it stays null unless the socialApplications block parses.
     */
    private SocialIdMap mSocialIds;
    /**
     * One Gson instance per model, used only to turn the socialApplications array into
     * SocialApplication objects.
     */
    private Gson gson;

    /**
     * Defaults are assigned before parsing, so a malformed or partial document leaves empty
     * strings and lists rather than nulls in these fields.
     */
    public LookUpResponseModel(final String json) {
        dateLastModified = "";
        conditionCode = "";
        eUCI = "";
        consentVersion = "";
        email = "";
        signUpCountry = "";
        firstName = "";
        dateOfBirth = "";
        emailFormat = "";
        alternateEmail = "";
        amf = "";
        consents = new ArrayList<ConsentModel>();
        listOfApplications = new ArrayList<String>();
        listOfNewsletterTopics = new ArrayList<NewsLetterTopicModel>();
        subscriptions = new ArrayList<Subscription>();
        addresses = new ArrayList<AddressModel>();
        profileDescription = "";
        bbmPin = "";
        landLineNumber = "";
        mobileNumber = "";
        userName = "";
        gender = "";
        height = "";
        weight = "";
        lastName = "";
        middleName = "";
        ecf = "";
        consumerAttributes = new HashMap<String, String>();
        categories = new ArrayList<CategoryModel>();

        jsonData = json;
        gson = new Gson();

        try {
            JSONObject reader = new JSONObject(json);
            consentVersion = Util.getStringAttribute(reader, "consentVersion");
            email = Util.getStringAttribute(reader, "email");
            signUpCountry = Util.getStringAttribute(reader, "signupCountry");
            firstName = Util.getStringAttribute(reader, "firstName");
            dateOfBirth = Util.getStringAttribute(reader, "dateofBirth");
            emailFormat = Util.getStringAttribute(reader, "emailFormat");
            alternateEmail = Util.getStringAttribute(reader, "alternateEmail");
            profileDescription = Util.getStringAttribute(reader, "profileDescription");
            bbmPin = Util.getStringAttribute(reader, "bbmPin");
            landLineNumber = Util.getStringAttribute(reader, "landLineNumber");
            amf = Util.getStringAttribute(reader, "amf");
            ecf = Util.getStringAttribute(reader, "ecf");
            mobileNumber = Util.getStringAttribute(reader, "mobileNumber");
            userName = Util.getStringAttribute(reader, "userName");
            gender = Util.getStringAttribute(reader, "gender");
            // Height and weight are read through getIntAttribute but kept as strings, and the
            // getters return them unchanged.
            height = Util.getIntAttribute(reader, "height");
            weight = Util.getIntAttribute(reader, "weight");
            lastName = Util.getStringAttribute(reader, "lastName");
            middleName = Util.getStringAttribute(reader, "middleName");

            // The collection steps append to the lists created above. fillConsumenAttributes and
            // fillLoyaltyInformation catch their own JSON errors, so a bad attributes or loyalty
            // block does not stop the later steps.
            fillConsents(reader);
            fillListOfApplications(reader);
            fillListOfNewsletterTopics(reader);
            fillSubscriptions(reader);
            fillAddresses(reader);
            fillConsumenAttributes(reader);
            fillCategories(reader);
            fillLoyaltyInformation(reader);


            // These three scalars are read after the collections, so an exception escaping a
            // collection step leaves them empty.
            dateLastModified = Util.getStringAttribute(reader, "dateLastModified");
            conditionCode = Util.getStringAttribute(reader, "conditionCode");
            eUCI = Util.getStringAttribute(reader, "euci");
            // Runs last and requires socialApplications.socialApplication; if that path is absent
            // it throws, leaving mSocialIds null while every field above is already filled.
            fillSocialApplicationList(reader);
        } catch (JSONException e) {
        }
    }

    /**
     * Casts each entry that fillArray returns for categories/category to CategoryModel; the cast
     * holds only if fillArray builds instances of the class it is given. The address,
     * subscription, newsletter and consent steps follow the same pattern.
     */
    private void fillCategories(JSONObject rooObject) {
        ArrayList<JSONNable> categoriesList = fillArray(rooObject, CategoryModel.class, "categories", "category");
        for (JSONNable jn : categoriesList) {
            categories.add((CategoryModel) jn);
        }
    }

    /**
     * Builds the map from consumerAttributes.consumerAttribute entries, each of which needs
     * attributeName and attributeValue; a repeated name keeps the later value. Any JSON error,
     * including a missing block, replaces the map with an empty one and discards entries already
     * read.
     */
    private void fillConsumenAttributes(JSONObject rootObject)  {
        try {
            JSONArray cosumerAttributesArray = rootObject
                    .getJSONObject("consumerAttributes")
                    .getJSONArray("consumerAttribute");

            for (int i = 0; i < cosumerAttributesArray.length(); i++) {
                JSONObject consumerAttribute = (JSONObject) cosumerAttributesArray
                        .get(i);
                consumerAttributes.put(
                        consumerAttribute.getString("attributeName"),
                        consumerAttribute.getString("attributeValue"));
            }
        } catch (JSONException e) {
            consumerAttributes = new HashMap<String, String>();
        }
    }

    private void fillAddresses(JSONObject rootObject) {
        ArrayList<JSONNable> addressesArray = fillArray(rootObject, AddressModel.class, "addresses", "address");
        for (JSONNable jn : addressesArray) {
            addresses.add((AddressModel) jn);
        }
    }

    private void fillSubscriptions(JSONObject jsonObject) {
        ArrayList<JSONNable> subscriptionsArray = fillArray(jsonObject, Subscription.class, "subscriptions", "subscription");
        for (JSONNable jn : subscriptionsArray) {
            subscriptions.add((Subscription) jn);
        }
    }

    private void fillListOfNewsletterTopics(JSONObject jsonObject) {
        ArrayList<JSONNable> newsletterTopicArray = fillArray(jsonObject, NewsLetterTopicModel.class, "newsletterTopics", "newsletterTopic");
        for (JSONNable jn : newsletterTopicArray) {
            listOfNewsletterTopics.add((NewsLetterTopicModel) jn);
        }
    }

    private void fillListOfApplications(JSONObject reader) {
        listOfApplications = fillStringArray(reader, "listOfApplications", "application");
    }

    /**
     * The TypeToken keeps the List element type for Gson, which erasure would otherwise lose. The
     * array is turned back into a string and read by field name into technicalAppID, socialSource
     * and socialSubjectId.
     */
    private void fillSocialApplicationList(JSONObject reader) throws JSONException {
        Type listType = new TypeToken<List<SocialApplication>>() {}.getType();
        String jsonSt = reader.getJSONObject("socialApplications").getJSONArray("socialApplication").toString();
        List<SocialApplication> socialApps = gson.fromJson(jsonSt, listType);
        mSocialIds = new SocialIdMap(socialApps);
    }

    /**
     * Public, unlike the other fill steps; calling it again appends the parsed consents a second
     * time.
     */
    public void fillConsents(JSONObject rootObject) {
        ArrayList<JSONNable> newsletterTopicArray = fillArray(rootObject, ConsentModel.class, "consents", "consent");
        for (JSONNable jn : newsletterTopicArray) {
            consents.add((ConsentModel) jn);
        }
    }

    /**
     * Always replaces loyalty with a new LoyaltyModel, so getLoyalty is non-null once this step is
     * reached. Data is read only from the key "loylty". If that key is absent the model stays
     * empty, and a parse failure is logged, not rethrown.
     */
    private void fillLoyaltyInformation(JSONObject jsonObject) {
        loyalty = new LoyaltyModel();
        try {
            if (jsonObject.has("loylty"))
                loyalty.fromJson(jsonObject.get("loylty").toString());
        } catch (JSONException e) {
            Log.e("Lookupresponsemodel", "loyalty parse error");
        }
    }

    public String getConsentVersion() {
        return consentVersion;
    }

    public String getEmail() {
        return email;
    }

    public String getSignUpCountry() {
        return signUpCountry;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getEmailFormat() {
        return emailFormat;
    }

    /**
     * Returns the raw JSON passed to the constructor.
     */
    public String toString() {
        return jsonData;
    }

    public String getAlternateEmail() {
        return alternateEmail;
    }

    public String getAmf() {
        return amf;
    }

    public ArrayList<ConsentModel> getConsents() {
        return consents;
    }

    public ArrayList<String> getListOfApplications() {
        return listOfApplications;
    }

    public ArrayList<NewsLetterTopicModel> getNewsLetterTopic() {
        return listOfNewsletterTopics;
    }

    public ArrayList<Subscription> getSubscriptions() {
        return subscriptions;
    }

    public String getDateLastModified() {
        return dateLastModified;
    }

    public String getConditionCode() {
        return conditionCode;
    }

    public ArrayList<AddressModel> getAddresses() {
        return addresses;
    }

    public String getProfileDescription() {
        return profileDescription;
    }

    public String getBBmPin() {
        return bbmPin;
    }

    public String getLandLineNumber() {
        return landLineNumber;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Exact match only: "M" gives M and "F" gives F, while "m", "" or any other value gives NONE.
     */
    public Gender getGender() {
        return gender.equals("M") ? Gender.M : gender.equals("F") ? Gender.F : Gender.NONE;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getEcf() {
        return ecf;
    }

    public HashMap<String, String> getConsumerAttributes() {
        return consumerAttributes;
    }

    public ArrayList<CategoryModel> getCategories() {
        return categories;
    }

    public LoyaltyModel getLoyalty() {
        return loyalty;
    }

    public String getEUCI() {
        return eUCI;
    }

    public SocialIdMap getSocialApplications() {
        return mSocialIds;
    }

    /**
     * Maps each technical app id to the user's subject id on that network; the constants are keys
     * to pass to get.
     */
    public class SocialIdMap {

        public static final String FACEBOOK = "fb";
        public static final String YAHOO = "yahoo";
        public static final String GOOGLE = "google";
        public static final String INSTAGRAM = "instragram";
        public static final String TWITTER = "twitter";

        private HashMap<String, String> mMap = new HashMap<>();

        /**
         * A null list gives an empty map; when two applications share a technicalAppID, the later
         * one's subject id wins.
         */
        public SocialIdMap(List<SocialApplication> socialApps) {
            if (socialApps != null) {
                for (SocialApplication sa : socialApps) {
                    mMap.put(sa.technicalAppID, sa.socialSubjectId);
                }
            }
        }

        /**
         * Returns null for a network with no entry.
         */
        public String get(String socialNetwork) {
            return mMap.get(socialNetwork);
        }
    }

    /**
     * Gson fills these fields by reflection, matching field names to JSON keys. SocialIdMap reads
     * the package-private fields directly.
     */
    public class SocialApplication {
        String technicalAppID;
        String socialSource;
        String socialSubjectId;
    }

}
