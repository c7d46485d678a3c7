package com.lorvidex.connectcore.scv.response;

import com.google.gson.annotations.SerializedName;

public class ResetPasswordResponse extends BaseResponse {

  /**
   * The JSON key is eMail with this exact casing.
   */
  @SerializedName( "eMail" )
  private String mEmail;

  /**
   * Get User Email
   * @return User Email
   */
  public String getEmail() {
    return mEmail;
  }

}
