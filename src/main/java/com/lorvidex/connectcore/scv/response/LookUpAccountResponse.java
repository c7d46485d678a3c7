/*
 * Maps an account lookup reply from JSON onto fields through Gson, inheriting the condition code
 * and its parameters from BaseResponse. Profile values sit in flat string fields, while addresses,
 * consents, subscriptions, loyalty and similar groups are parsed into their own model objects.
 * Seven fields also carry a MergeName, which gives them a second name beside their JSON key. The
 * getters only return what was parsed, so any key absent from the reply reads as null.
 */
package com.lorvidex.connectcore.scv.response;

import com.lorvidex.connectcore.adapter.BooleanAdapter;
import com.lorvidex.connectcore.scv.model.Addresses;
import com.lorvidex.connectcore.scv.model.Categories;
import com.lorvidex.connectcore.scv.model.Consents;
import com.lorvidex.connectcore.scv.model.ConsumerAttributes;
import com.lorvidex.connectcore.scv.model.ListOfApplications;
import com.lorvidex.connectcore.scv.model.Loyalty;
import com.lorvidex.connectcore.scv.model.NewsletterTopics;
import com.lorvidex.connectcore.scv.model.SocialApplications;
import com.lorvidex.connectcore.scv.model.Subscriptions;
import com.lorvidex.merger.MergeName;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class LookUpAccountResponse extends BaseResponse {

  /**
   * The JSON key is "dateofBirth" with a lowercase o, while the merge name is "dateOfBirth"; Gson
   * matches keys by exact case, so changing the serialized name would stop this field being
   * filled.
   */
  @MergeName( "dateOfBirth" )
  @SerializedName( "dateofBirth" )
  private String mDateofBirth;

  @MergeName( "email" )
  @SerializedName( "email" )
  private String mEmail;

  @SerializedName( "alternameEmail" )
  private String mAlternameEmail;

  /**
   * The key is capitalised as "Gender"; a reply that sends lowercase "gender" would not be
   * matched, and the field would stay null.
   */
  @SerializedName( "Gender" )
  private String mGender;

  @SerializedName( "height" )
  private String mHeight;

  @SerializedName( "weight" )
  private String mWeight;

  @SerializedName( "userName" )
  private String mUserName;

  @MergeName( "firstName" )
  @SerializedName( "firstName" )
  private String mFirstName;

  @MergeName( "lastName" )
  @SerializedName( "lastName" )
  private String mLastName;

  @SerializedName( "middleName" )
  private String mMiddleName;

  @MergeName( "mobileNumber" )
  @SerializedName( "mobileNumber" )
  private String mMobileNumber;

  @SerializedName( "landLineNumber" )
  private String mLandLineNumber;

  /**
   * The reply's "euci" key is exposed under the merge name "userId", the same name the other
   * responses in this package give their eUCI getters.
   */
  @MergeName( "userId" )
  @SerializedName( "euci" )
  private String mEuci;

  @SerializedName( "bbmPin" )
  private String mBbmPin;

  @SerializedName( "profileDescription" )
  private String mProfileDescription;

  /**
   * Both flags are read through BooleanAdapter rather than Gson's default boolean handling, and
   * they are boxed so that a missing key leaves them null.
   */
  @JsonAdapter( BooleanAdapter.class )
  @SerializedName( "amf" )
  private Boolean mAmf;

  @JsonAdapter( BooleanAdapter.class )
  @SerializedName( "ecf" )
  private Boolean mEcf;

  @SerializedName( "signupCountry" )
  private String mSignupCountry;

  @SerializedName( "dateLastModified" )
  private String mDateLastModified;

  @SerializedName( "emailFormat" )
  private String mEmailFormat;

  @SerializedName( "consentVersion" )
  private String mConsentVersion;

  @SerializedName( "addresses" )
  private Addresses mAddresses;

  @SerializedName( "consumerAttributes" )
  private ConsumerAttributes mConsumerAttributes;

  @SerializedName( "consents" )
  private Consents mConsents;

  @SerializedName( "newsletterTopics" )
  private NewsletterTopics mNewsletterTopics;

  @SerializedName( "categories" )
  private Categories mCategories;

  @SerializedName( "subscriptions" )
  private Subscriptions mSubscriptions;

  @SerializedName( "listOfApplications" )
  private ListOfApplications mListOfApplications;

  @SerializedName( "loyalty" )
  private Loyalty mLoyalty;

  @MergeName( "socialApplications" )
  @SerializedName( "socialApplications" )
  private SocialApplications mSocialApplications;

  /**
   * Each getter returns the stored reference unchanged, so a caller gets the very nested model
   * object this response holds.
   */
  public String getEmail() {
    return mEmail;
  }

  public String getEuci() {
    return mEuci;
  }

  public String getDateofBirth() {
    return mDateofBirth;
  }

  public String getFirstName() {
    return mFirstName;
  }

  public String getMiddleName() {
    return mMiddleName;
  }

  public String getLastName() {
    return mLastName;
  }

  public String getGender() {
    return mGender;
  }

  public String getHeight() {
    return mHeight;
  }

  public String getWeight() {
    return mWeight;
  }

  public String getUserName() {
    return mUserName;
  }

  public String getMobileNumber() {
    return mMobileNumber;
  }

  public String getLandLineNumber() {
    return mLandLineNumber;
  }

  public String getBbmPin() {
    return mBbmPin;
  }

  public String getProfileDescription() {
    return mProfileDescription;
  }

  public String getDateLastModified() {
    return mDateLastModified;
  }

  /**
   * Returns null, not false, when "amf" was absent; unboxing it in a boolean context would then
   * throw a NullPointerException, and getEcf behaves the same way.
   */
  public Boolean getAmf() {
    return mAmf;
  }

  public Boolean getEcf() {
    return mEcf;
  }

  public Consents getConsents() {
    return mConsents;
  }

  public ConsumerAttributes getConsumerAttributes() {
    return mConsumerAttributes;
  }

  public String getSignupCountry() {
    return mSignupCountry;
  }

  public String getEmailFormat() {
    return mEmailFormat;
  }

  public String getConsentVersion() {
    return mConsentVersion;
  }

  public String getAlternameEmail() {
    return mAlternameEmail;
  }

  public Addresses getAddresses() {
    return mAddresses;
  }

  public NewsletterTopics getNewsletterTopics() {
    return mNewsletterTopics;
  }

  public Categories getCategories() {
    return mCategories;
  }

  public Subscriptions getSubscriptions() {
    return mSubscriptions;
  }

  public Loyalty getLoyalty() {
    return mLoyalty;
  }

  public ListOfApplications getListOfApplications() {
    return mListOfApplications;
  }

  /**
   * Parsed as one SocialApplications object; it carries a merge name of its own, unlike the other
   * nested groups such as addresses or loyalty.
   */
  public SocialApplications getSocialApplications() {
    return mSocialApplications;
  }
}
