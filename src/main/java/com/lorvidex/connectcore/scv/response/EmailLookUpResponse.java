package com.lorvidex.connectcore.scv.response;

import com.lorvidex.connectcore.adapter.BooleanAdapter;
import com.lorvidex.connectcore.scv.model.ConditionCodeParameters;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Does not extend BaseResponse and declares its own conditionCode fields, so it cannot be passed
 * where a BaseResponse is expected. Its Condition annotation is discarded at compile time.
 */
public class EmailLookUpResponse {

  /**
   * Condition Codes
   */
  public static final String NOT_EXIST = "iCCD_EML_LKUP_0001";
  public static final String EMAIL_EXISTS = "iCCD_EML_LKUP_0002";
  public static final String LEGAL_ENTITY_MANDATORY = "iCCD_EML_LKUP_0004";
  public static final String BLOCKED = "iCCD_EML_LKUP_0005";
  public static final String INVALID_FORMAT = "iCCD_EML_LKUP_0006";
  public static final String WRONG_EUCI = "iCCD_EML_LKUP_0007";
  public static final String WRONG_LOYALTY_CARD_TYPE = "iCCD_EML_LKUP_0008";

  /**
   * Condition annotation checked conditions within the file
   */
  @Retention( RetentionPolicy.SOURCE )
  public @interface Condition {

  }

  /**
   * Condition Code
   */
  @SerializedName( "conditionCode" )
  private String mConditionCode;

  /**
   * Condition Code Parameters
   */
  @SerializedName( "conditionCodeParameter" )
  private ConditionCodeParameters mConditionCodeParameters;

  /**
   * Gson matches these keys exactly as written. Renaming a field leaves parsing intact, but
   * editing a key string changes what is read.
   */
  @SerializedName( "email" )
  private String mEmail;

  /**
   * JsonAdapter replaces Gson's default handling for this field with BooleanAdapter.
   */
  @JsonAdapter( BooleanAdapter.class )
  @SerializedName( "loyaltyMember" )
  private Boolean mLoyaltyMember;

  @SerializedName( "mobileNumber" )
  private String mMobileNumber;

  /**
   * Condition returned by condition code
   * @return Condition Code
   */
  public String getConditionCode() {
    return mConditionCode;
  }

  /**
   * Condition parameters
   * @return Condition Code parameters
   */
  public ConditionCodeParameters getConditionCodeParameters() {
    return mConditionCodeParameters;
  }

  /**
   * Get Email
   * @return Email
   */
  public String getEmail() {
    return mEmail;
  }

  /**
   * Get Mobile number
   * @return Mobile number
   */
  public String getMobileNumber() {
    return mMobileNumber;
  }

  /**
   * Check if it is a loyalty member or not
   * @return if it is a loyal member
   */
  public boolean isLoyaltyMember() {
    return Boolean.TRUE.equals( mLoyaltyMember );
  }

}
