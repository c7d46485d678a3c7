/*
 * Holds the outcome of a password-reset request as Gson reads it: a condition code string and its
 * optional parameters, with the known codes kept as constants that callers compare against
 * conditionCode.
 */
package com.lorvidex.connectcore.scv.response;

import com.lorvidex.connectcore.scv.model.ConditionCodeParameters;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HandleResetPasswordResponse {

  public static final String RESET_PASSWORD_SUCCES = "CCD_RST_PWD_0001";
  public static final String EMAIL_DOES_NOT_EXITS_ON_SCV = "CCD_RST_PWD_0002";
  public static final String EMAIL_EXISTS_BUT_CONSUMER_BLOCKED = "CCD_RST_PWD_0003";
  public static final String INVALID_EMAIL_ADDRESS_FORMAT = "CCD_RST_PWD_0004";
  public static final String INVALID_VERSION = "CCD_RST_PWD_0005";
  public static final String ERROR_OCURRED_IN_SENDING_EMAIL = "CCD_RST_PWD_0006";

  /**
   * Unlike the reset-specific codes above, these three use the general SCV_REST prefix, for an
   * internal error and for client-id problems.
   */
  public static final String INTERNAL_ERROR = "SCV_REST_ERR_0001";
  public static final String CLIENT_ID_NOT_ALLOWED = "SCV_REST_CID_0001";
  public static final String CLIENT_ID_NOT_MAPPED = "SCV_REST_CID_0002";

  /**
   * Condition annotation checked conditions within the file
   */
  @Retention( RetentionPolicy.SOURCE )
  public @interface Condition {

  }

  /**
   * Public and declared here rather than inherited from BaseResponse, so callers read it directly;
   * it is null when the JSON has no conditionCode key.
   */
  @SerializedName( "conditionCode" )
  public String conditionCode;

  @SerializedName( "conditionCodeParameter" )
  public ConditionCodeParameters conditionCodeParameter;

}
