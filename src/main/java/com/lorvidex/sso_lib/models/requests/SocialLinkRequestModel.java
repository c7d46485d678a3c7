/*
 * Carries a social access token, optionally with an SCV access token and a password, in the
 * inherited attribute map; the constructor used decides whether the SCV token is present.
 */
package com.lorvidex.sso_lib.models.requests;

import com.lorvidex.common.model.Model;

/**
 * 
 * This class represents a social link request model.
 * 
 */

public class SocialLinkRequestModel extends Model {

	private static final String SCV_ACCESS_TOKEN = "scvAccessToken";
	private static final String SOCIAL_ACCES_TOKEN = "socialAccessToken";
	private static final String PASSWORD = "password";

	/**
	 * Leaves the SCV token unset, so getScvAccessToken returns null for requests built this way.
	 */
	public SocialLinkRequestModel(String socialAccessToken)
	{
		mAttributes.put(SOCIAL_ACCES_TOKEN, socialAccessToken);
	}

	public SocialLinkRequestModel(String accessToken, String socialAccessToken)
	{
		mAttributes.put(SCV_ACCESS_TOKEN, accessToken);
		mAttributes.put(SOCIAL_ACCES_TOKEN, socialAccessToken);

	}

	public String getScvAccessToken()
	{
		return mAttributes.get(SCV_ACCESS_TOKEN);
	}

	public String getSocialAccessToken()
	{
		return mAttributes.get(SOCIAL_ACCES_TOKEN);
	}

	/**
	 * The password is optional and is stored only when this is called.
	 */
	public void setPassword(String password)
	{
		mAttributes.put(PASSWORD, password);
	}

	public String getPassword()
	{
		return mAttributes.get(PASSWORD);
	}
}
