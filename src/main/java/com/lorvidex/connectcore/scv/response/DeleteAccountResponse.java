package com.lorvidex.connectcore.scv.response;

public class DeleteAccountResponse extends BaseResponse {

  private static final String SUCCESSFULLY_DELETED = "iCCD_DEL_ACCT_0001";

  /**
   * Check if the response condition code is SUCCESSFULLY deleted
   *
   * @return true if it is successfully deleted
   */
  public boolean isSuccess() {
    // Only the deletion code counts, and a null condition code returns false.
    return SUCCESSFULLY_DELETED.equals( mConditionCode );
  }

}
