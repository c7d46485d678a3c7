package com.lorvidex.connectcore.scv.response;

import com.lorvidex.connectcore.scv.model.MemberLoyalty;
import com.google.gson.annotations.SerializedName;

/**
 * Does not extend BaseResponse and reads no condition parameters. Both fields are null when the
 * JSON omits them.
 */
public class UpdateAccountResponse {

  /**
   * Condition Code
   */
  @SerializedName( "conditionCode" )
  private String mConditionCode;

  /**
   * Member loyalty information
   */
  @SerializedName( "loyalty" )
  private MemberLoyalty mLoyalty;

  /**
   * Get condition code
   * @return Condition Code
   */
  public String getConditionCode() {
    return mConditionCode;
  }

  /**
   * Get member loyalty information
   * @return Member Loyalty information
   */
  public MemberLoyalty getLoyalty() {
    return mLoyalty;
  }

}
