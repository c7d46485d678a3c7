package com.lorvidex.connectcore.scv.response;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The Condition annotation has SOURCE retention, so it is gone after compilation and cannot be
 * found by reflection at runtime.
 */
public class CreateSubscriptionResponse extends BaseResponse {

  /**
   * Condition Codes from response
   */
  public static final String SUCCESSFULLY_REGISTERED = "CCD_CRT_SUB_0001";
  public static final String SUBSCRIBED_TO_NEWSLETTER_TYPE_ID = "CCD_CRT_SUB_0002";
  public static final String ALREADY_SUBSCRIBED_TO_NEWSLETTER_TYPE_ID = "CCD_CRT_SUB_0003";
  public static final String ALREADY_PRESENT = "CCD_CRT_SUB_0004";
  public static final String INVALID_VERSION = "CCD_CRT_SUB_0026";
  public static final String EUCI_NOT_AVAILABLE = "CCD_CRT_SUB_0027";

  /**
   * Condition annotation checked conditions within the file
   */
  @Retention( RetentionPolicy.SOURCE )
  public @interface Condition {

  }

  /**
   * Optout Id
   */
  @SerializedName( "optoutId" )
  private String mOutputId;

  /**
   * Euci
   */
  @SerializedName( "euci" )
  private String mEuci;

  /**
   * Get output id
   * @return output id
   */
  public String getOutputId() {
    return mOutputId;
  }

  /**
   * Get eUCI
   * @return eUCI
   */
  public String getEuci() {
    return mEuci;
  }

  /**
   * Get SCV condition
   * @return condition
   */
  public String getCondition() {
    // Same value as getConditionCode, since both read mConditionCode.
    return mConditionCode;
  }

  /**
   * Check if the condition is related to Success or Already Present
   * @return true if SUBSCRIBED_TO_NEWSLETTER_TYPE_ID or ALREADY_SUBSCRIBED_TO_NEWSLETTER_TYPE_ID
   */
  public boolean isSubscribedToNewsletter() {
    // Accepts only the two newsletter codes. SUCCESSFULLY_REGISTERED and ALREADY_PRESENT return
    // false here.
    String condition = getCondition();
    return SUBSCRIBED_TO_NEWSLETTER_TYPE_ID.equals( condition ) || ALREADY_SUBSCRIBED_TO_NEWSLETTER_TYPE_ID.equals( condition );
  }

  /**
   * Check if registration was successful (SCV)
   * @return true if condition is SUCCESSFULLY_REGISTERED
   */
  public boolean isSuccessfullyRegistered() {
    String condition = getCondition();
    // Only the exact registration code counts, and a null condition returns false.
    return SUCCESSFULLY_REGISTERED.equals( condition );
  }

}
