/*
 * Models a full profile lookup reply, decoded by Gson from JSON into strings, two yes/no flags,
 * numeric height and weight, a gender enum and several lists of nested models. The static fromJson
 * is the sole builder: it registers one deserializer per nested list type, an ApplicationList
 * deserializer and NullStringToEmptyAdapterFactory, then parses, and it always returns an
 * instance. Keys missing from the JSON keep the defaults set by the no-argument constructor, which
 * Gson uses to create the object. As a result, most getters return empty strings, empty lists,
 * Gender.NONE or -1 rather than null when data is absent.
 */
package com.lorvidex.sso_lib.models.response.dev;

import com.lorvidex.sso_lib.models.response.dev.models.AddressModel;
import com.lorvidex.sso_lib.models.response.dev.models.ApplicationList;
import com.lorvidex.sso_lib.models.response.dev.models.CategoryModel;
import com.lorvidex.sso_lib.models.response.dev.models.ConsentModel;
import com.lorvidex.sso_lib.models.response.dev.models.ConsumerAttribute;
import com.lorvidex.sso_lib.models.response.dev.models.Gender;
import com.lorvidex.sso_lib.models.response.dev.models.NewsLetterTopicModel;
import com.lorvidex.sso_lib.models.response.dev.models.PhoneModel;
import com.lorvidex.sso_lib.models.response.dev.models.Subscription;
import com.lorvidex.sso_lib.models.response.dev.parse.AddressModelListDeserializer;
import com.lorvidex.sso_lib.models.response.dev.parse.ApplicationListDeserializer;
import com.lorvidex.sso_lib.models.response.dev.parse.CategoryModelListDeserializer;
import com.lorvidex.sso_lib.models.response.dev.parse.ConsentModelListDeserializer;
import com.lorvidex.sso_lib.models.response.dev.parse.ConsumerAttributeListDeserializer;
import com.lorvidex.sso_lib.models.response.dev.parse.NewsLetterTopicModelListDeserializer;
import com.lorvidex.sso_lib.models.response.dev.parse.NullStringToEmptyAdapterFactory;
import com.lorvidex.sso_lib.models.response.dev.parse.PhoneModelListDeserializer;
import com.lorvidex.sso_lib.models.response.dev.parse.SubscriptionListDeserializer;
import com.lorvidex.sso_lib.models.response.dev.parse.YesNoBooleanAdapter;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class LookUpResponseModel {
    // consentVersion
    @SerializedName("consentVersion")
    private String mConsentVersion;
    // email
    @SerializedName("email")
    private String mEmail;
    // signUpCountry
    @SerializedName("signupCountry")
    private String mSignUpCountry;
    // firstName
    @SerializedName("firstName")
    private String mFirstName;
    // dateOfBirth
    @SerializedName("dateofBirth")
    private String mDateOfBirth;
    // emailFormat
    @SerializedName("emailFormat")
    private String mEmailFormat;
    // alternateEmail
    @SerializedName("alternateEmail")
    private String mAlternateEmail;
    // hasAcceptEmailFlag
    @SerializedName("amf")
    @JsonAdapter(YesNoBooleanAdapter.class)
    private boolean mHasAcceptEmailFlag;
    // hasEmailConfirmationFlag
    @SerializedName("ecf")
    @JsonAdapter(YesNoBooleanAdapter.class)
    private boolean mHasEmailConfirmationFlag;
    // consents
    @SerializedName("consents")
    private ArrayList<ConsentModel> mConsents;
    // listOfApplication
    @SerializedName("listOfApplications")
    private ApplicationList mListOfApplications;
    // newsLetterTopics
    @SerializedName("newsletterTopics")
    private ArrayList<NewsLetterTopicModel> mListOfNewsletterTopics;
    // subscriptions
    @SerializedName("subscriptions")
    private ArrayList<Subscription> mSubscriptions;
    // dateLastModified
    @SerializedName("dateLastModified")
    private String mDateLastModified;
    // condition code
    @SerializedName("conditionCode")
    private String mConditionCode;
    // address
    @SerializedName("addresses")
    private ArrayList<AddressModel> mAddresses;
    //profile description
    @SerializedName("profileDescription")
    private String mProfileDescription;
    // bbm pin
    @SerializedName("bbmPin")
    private String mBbmPin;
    // facebook id
    @SerializedName("facebookId")
    private String mFacebookId;
    // landline number
    @SerializedName("landLineNumber")
    private String mLandLineNumber;
    // mobile number
    @SerializedName("mobileNumber")
    private String mMobileNumber;
    // user name
    @SerializedName("userName")
    private String mUserName;
    // gender
    @SerializedName("gender")
    private Gender mGender;
    // height
    @SerializedName("height")
    private int mHeight;
    // weight
    @SerializedName("weight")
    private int mWeight;
    // last name
    @SerializedName("lastName")
    private String mLastName;
    // middle name
    @SerializedName("middleName")
    private String mMiddleName;
    // consumerAttributes
    @SerializedName("consumerAttributes")
    private ArrayList<ConsumerAttribute> mConsumerAttributes;
    // categories
    @SerializedName("categories")
    private ArrayList<CategoryModel> mCategories;

    /**
     * Gson builds the object with this constructor and then overwrites only the keys present, so
     * these values are what callers see for missing data.
     */
    public LookUpResponseModel() {
        mConsentVersion = "";
        mEmail = "";
        mSignUpCountry = "";
        mFirstName = "";
        mDateOfBirth = "";
        mEmailFormat = "";
        mAlternateEmail = "";
        mConsents = new ArrayList<ConsentModel>();
        // An ApplicationList rather than a plain list, so the ApplicationListDeserializer
        // registered in fromJson handles it.
        mListOfApplications = new ApplicationList();
        mListOfNewsletterTopics = new ArrayList<NewsLetterTopicModel>();
        mSubscriptions = new ArrayList<Subscription>();
        mDateLastModified = "";
        mConditionCode = "";
        mAddresses = new ArrayList<AddressModel>();
        mProfileDescription = "";
        mBbmPin = "";
        mFacebookId = "";
        mLandLineNumber = "";
        mMobileNumber = "";
        mUserName = "";
        // Gender has no adapter, so Gson's default enum mapping fills it when gender is present;
        // NONE remains when the key is absent.
        mGender = Gender.NONE;
        // -1 marks a missing height or weight. An explicit JSON null also leaves it, since Gson
        // does not assign null to a primitive field, while a present number such as 180 replaces
        // it.
        mHeight = -1;
        mWeight = -1;
        mLastName = "";
        mMiddleName = "";
        mConsumerAttributes = new ArrayList<ConsumerAttribute>();
        mCategories = new ArrayList<CategoryModel>();
    }

    public String getConsentVersion() {
        return mConsentVersion;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getSignUpCountry() {
        return mSignUpCountry;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getDateOfBirth() {
        return mDateOfBirth;
    }

    public String getEmailFormat() {
        return mEmailFormat;
    }

    public String getAlternateEmail() {
        return mAlternateEmail;
    }

    public boolean hasAcceptEmailFlag() {
        // Backed by the amf key.
        return mHasAcceptEmailFlag;
    }

    public ArrayList<ConsentModel> getConsents() {
        // Filled by ConsentModelListDeserializer, registered in fromJson for
        // ArrayList<ConsentModel>.
        return mConsents;
    }

    public ArrayList<String> getListOfApplications() {
        // ApplicationList is handed out as an ArrayList<String>, which it must extend for this to
        // compile; the field itself is returned, so changes by the caller affect this model.
        return mListOfApplications;
    }

    public ArrayList<NewsLetterTopicModel> getNewsLetterTopic() {
        return mListOfNewsletterTopics;
    }

    public ArrayList<Subscription> getSubscriptions() {
        return mSubscriptions;
    }

    public String getDateLastModified() {
        return mDateLastModified;
    }

    public String getConditionCode() {
        return mConditionCode;
    }

    public ArrayList<AddressModel> getAddresses() {
        // Filled by AddressModelListDeserializer; stays empty when the reply has no addresses key.
        return mAddresses;
    }

    public String getProfileDescription() {
        return mProfileDescription;
    }

    public String getBBmPin() {
        return mBbmPin;
    }

    public String getFacebookId() {
        return mFacebookId;
    }

    public String getLandLineNumber() {
        return mLandLineNumber;
    }

    public String getMobileNumber() {
        return mMobileNumber;
    }

    public String getUserName() {
        return mUserName;
    }

    public Gender getGender() {
        return mGender;
    }

    public int getHeight() {
        // Returns -1 when the reply carried no height value.
        return mHeight;
    }

    public int getWeight() {
        return mWeight;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getMiddleName() {
        return mMiddleName;
    }

    public boolean hasEmailConfirmationFlag() {
        // Backed by the ecf key through YesNoBooleanAdapter.
        return mHasEmailConfirmationFlag;
    }

    public ArrayList<ConsumerAttribute> getConsumerAttributes() {
        // Filled by ConsumerAttributeListDeserializer; stays empty when consumerAttributes is
        // absent.
        return mConsumerAttributes;
    }

    public ArrayList<CategoryModel> getCategories() {
        return mCategories;
    }

    /**
     * Never returns null: empty input, a null Gson result or any exception thrown by a
     * deserializer gives a fresh default instance. A failed parse therefore looks like an empty
     * reply, with conditionCode "" and height -1.
     */
    public static LookUpResponseModel fromJson(String data) {
        LookUpResponseModel model;
        try {
            model =  new GsonBuilder()
                    .registerTypeAdapter(new TypeToken<ArrayList<ConsentModel>>() {}.getType(), new ConsentModelListDeserializer())
                    .registerTypeAdapter(new TypeToken<ApplicationList>() {}.getType(), new ApplicationListDeserializer())
                    .registerTypeAdapter(new TypeToken<ArrayList<NewsLetterTopicModel>>() {}.getType(), new NewsLetterTopicModelListDeserializer())
                    .registerTypeAdapter(new TypeToken<ArrayList<Subscription>>() {}.getType(), new SubscriptionListDeserializer())
                    .registerTypeAdapter(new TypeToken<ArrayList<AddressModel>>() {}.getType(), new AddressModelListDeserializer())
                    .registerTypeAdapter(new TypeToken<ArrayList<ConsumerAttribute>>() {}.getType(), new ConsumerAttributeListDeserializer())
                    .registerTypeAdapter(new TypeToken<ArrayList<CategoryModel>>() {}.getType(), new CategoryModelListDeserializer())
                    .registerTypeAdapter(new TypeToken<ArrayList<PhoneModel>>() {}.getType(), new PhoneModelListDeserializer())
                    .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>())
                    .create()
                    .fromJson(data, LookUpResponseModel.class);

            // Gson yields null for empty input; replacing it keeps fromJson from ever returning
            // null.
            if (model == null) {
                model = new LookUpResponseModel();
            }
        } catch (Exception e) {
            model = new LookUpResponseModel();
        }
        return model;
    }
}
