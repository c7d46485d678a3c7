package com.lorvidex.connectcore.scv.response;

import com.lorvidex.common.util.TextUtils;
import com.lorvidex.merger.MergeName;

/**
 * This response is used by SCV when trying to get if an email/mobile/loyalty is available
 * The only two condition codes available are FOUND or NOT found,
 * So we also add a known found value to this response
 */
public class GenericLookUpResponse extends BaseResponse {

  /**
   * Conditions to check in file
   */
  public static final String FOUND = "iCCD_GNRC_LKUP_0002";
  public static final String NOT_FOUND = "iCCD_GNRC_LKUP_0001";

  // Condition Params for SUCCESS
  private static final String CONDITION_PARAM_EUCI = "eUCI";

  /**
   * Get EUCI
   * @return EUCI if present
   */
  @MergeName( "userId" )
  public String getEuci() {
    // Null when the response carried no condition parameters.
    return mConditionCodeParameters != null ? mConditionCodeParameters.getParameterValue( CONDITION_PARAM_EUCI ) : null;
  }

  /**
   * Get if already found
   * @return True if euci was not empty
   */
  @MergeName( "found" )
  public boolean isFound() {
    // Found is derived from a non-empty eUCI rather than from the FOUND or NOT_FOUND codes.
    return !TextUtils.isEmpty( getEuci() );
  }

}
