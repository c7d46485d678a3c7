package com.lorvidex.connectcore.scv.response;

import com.lorvidex.connectcore.scv.model.ConditionCodeParameters;
import com.google.gson.annotations.SerializedName;

/**
 * Shared condition-code fields for responses. Both stay null when the JSON omits them, so
 * subclasses must null-check before use.
 */
public class BaseResponse {

  @SerializedName( "conditionCode" )
  protected String mConditionCode;

  @SerializedName( "conditionCodeParameter" )
  protected ConditionCodeParameters mConditionCodeParameters;

  /**
   * Condition returned by condition code
   *
   * @return Condition Code
   */
  public String getConditionCode() {
    return mConditionCode;
  }

  /**
   * Condition parameters
   *
   * @return Condition Code parameters
   */
  public ConditionCodeParameters getConditionCodeParameters() {
    return mConditionCodeParameters;
  }

}
