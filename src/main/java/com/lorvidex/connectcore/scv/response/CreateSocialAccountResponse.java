package com.lorvidex.connectcore.scv.response;

import com.lorvidex.connectcore.scv.model.OAuthAccessToken;
import com.lorvidex.merger.MergeName;
import com.google.gson.annotations.SerializedName;

/**
 * Its MergeName keys for the token getters match those of CreateAccountSCVResponse.
 */
public class CreateSocialAccountResponse extends BaseResponse {

  @SerializedName( "restOauthAccessTokenResponse" )
  public OAuthAccessToken mOauthAccessToken;

  @SerializedName( "socialSubjectId" )
  public String socialSubjectId;

  @SerializedName( "socialSource" )
  public String socialSource;

  /**
   * Get Access Token
   * @return Access Token
   */
  @MergeName( "accessToken" )
  public String getAccessToken() {
    // Requires restOauthAccessTokenResponse in the JSON. mOauthAccessToken is public and is read
    // here without a null check, so a missing or reassigned null token throws.
    return mOauthAccessToken.getAccessToken();
  }

  /**
   * Get Refresh Token
   * @return Refresh token
   */
  @MergeName( "refreshToken" )
  public String getRefreshToken() {
    return mOauthAccessToken.getRefreshToken();
  }

  /**
   * Get Expiry Time
   * @return Expiry time
   */
  @MergeName( "expiryTime" )
  public long getExpiryTime() {
    return mOauthAccessToken.getExpiresIn();
  }

  /**
   * Get Token type e.g Bearer
   * @return Token Type
   */
  @MergeName( "tokenType" )
  public String getTokenType() {
    return mOauthAccessToken.getTokenType();
  }

  /**
   * Get OAuth access token model
   * @return Access token
   */
  public OAuthAccessToken getOAuthAccessToken() {
    return mOauthAccessToken;
  }

  /**
   * Get social source
   * @return Social source
   */
  public String getSocialSource() {
    return socialSource;
  }

  /**
   * Get social subject id
   * @return social subject id
   */
  public String getSocialSubjectId() {
    return socialSubjectId;
  }

}
