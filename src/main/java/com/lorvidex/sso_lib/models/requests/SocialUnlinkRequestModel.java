/*
 * Holds the SCV access token and the social source to unlink, both fixed at construction, with no
 * setters.
 */
package com.lorvidex.sso_lib.models.requests;

import com.lorvidex.common.model.Model;

public class SocialUnlinkRequestModel extends Model {
	
	private static final String SCV_ACCESS_TOKEN = "scvAccessToken";
	private static final String SOCIAL_SOURCE = "socialSource";
	
	/**
	 * The first argument is stored under the scvAccessToken key, whatever its parameter name.
	 */
	public SocialUnlinkRequestModel(String user, String socialSource)
	{
		mAttributes.put(SCV_ACCESS_TOKEN, user);
		mAttributes.put(SOCIAL_SOURCE, socialSource);
	}
	
	public String getSocialSource()
	{
		return mAttributes.get(SOCIAL_SOURCE);
	}
	
	public String getScvAccessToken()
	{
		return mAttributes.get(SCV_ACCESS_TOKEN);
	}

}
