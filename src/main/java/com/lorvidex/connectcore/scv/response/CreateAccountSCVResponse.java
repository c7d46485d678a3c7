package com.lorvidex.connectcore.scv.response;

import com.lorvidex.connectcore.scv.model.MemberLoyalty;
import com.lorvidex.connectcore.scv.model.OAuthAccessToken;
import com.lorvidex.merger.MergeName;
import com.google.gson.annotations.SerializedName;

/**
 * Success is judged only by the condition code. The token, loyalty and social fields may still be
 * null when the code is not a success code.
 */
public class CreateAccountSCVResponse extends BaseResponse {

  /**
   * Conditions to check if the call was successful
   */
  public static final String SUCCESSFULLY_REGISTERED = "iCCD_CRT_ACCT_0001";
  public static final String CREATED_WITH_NO_EMAIL = "iCCD_CRT_ACCT_0008";

  // Condition Parameters
  private static final String CONDITION_PARAM_EUCI = "eUCI";

  /**
   * Check if the response condition code is SUCCESSFULLY REGISTERED or CREATED WITH NO EMAIL
   *
   * @return true if it is SUCCESSFULLY 
   */
  public boolean isSuccess() {
    // Two codes count as success. Calling equals on the constant makes a null condition code
    // return false instead of throwing.
    return SUCCESSFULLY_REGISTERED.equals( mConditionCode ) || CREATED_WITH_NO_EMAIL.equals( mConditionCode );
  }

  @SerializedName( "loyalty" )
  private MemberLoyalty mLoyalty;

  @SerializedName( "restOauthAccessTokenResponse" )
  public OAuthAccessToken mOauthAccessToken;

  @SerializedName( "socialSubjectId" )
  private String mSocialSubjectId;

  @SerializedName( "socialSource" )
  private String mSocialSource;

  /**
   * Get Auth Token
   * @return Auth Token
   */
  public OAuthAccessToken getOauthAccessToken() {
    return mOauthAccessToken;
  }

  /**
   * Get access token
   * @return Access Token
   */
  @MergeName( "accessToken" )
  public String getAccessToken() {
    // Requires restOauthAccessTokenResponse in the JSON. The token getters dereference
    // mOauthAccessToken with no null check.
    return mOauthAccessToken.getAccessToken();
  }

  /**
   * Get refresh token
   * @return Refresh Token
   */
  @MergeName( "refreshToken" )
  public String getRefreshToken() {
    return mOauthAccessToken.getRefreshToken();
  }

  /**
   * Get expiry time for token
   * @return Expiry time
   */
  @MergeName(  "expiryTime" )
  public long getExpiryTime() {
    return mOauthAccessToken.getExpiresIn();
  }

  /**
   * Get token type (e.g Bearer)
   * @return Token Type
   */
  @MergeName( "tokenType" )
  public String getTokenType() {
    return mOauthAccessToken.getTokenType();
  }

  /**
   * Get loyalty information
   * @return loyalty information
   */
  public MemberLoyalty getLoyalty() {
    return mLoyalty;
  }

  /**
   * Get eUCI
   * @return eUCI
   */
  @MergeName( "userId" )
  public String getEuci() {
    // The user id is read from the eUCI condition parameter, not from a body field. It is null
    // when no parameters arrived.
    return mConditionCodeParameters != null ? mConditionCodeParameters.getParameterValue( CONDITION_PARAM_EUCI ) : null;
  }

  /**
   * Get social subject id
   * @return social subject id
   */
  public String getSocialSubjectId() {
    return mSocialSubjectId;
  }

  /**
   * Get social source
   * @return social source
   */
  public String getSocialSource() {
    return mSocialSource;
  }

}
