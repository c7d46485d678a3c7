package com.lorvidex.connectcore.scv.response;

import com.google.gson.annotations.SerializedName;

public class CreateLightAccountResponse extends BaseResponse {

  @SerializedName( "euci" )
  private String mEuci;

  /**
   * The optoutId key feeds mOutputId, which getOutputId returns under that name.
   */
  @SerializedName( "optoutId" )
  private String mOutputId;

  /**
   * Get output Id
   * @return Output id
   */
  public String getOutputId() {
    return mOutputId;
  }

  /**
   * Get EUCI
   * @return EUCI
   */
  public String getEuci() {
    return mEuci;
  }

}
