/*
 * Holds scvAccessToken, version and source as strings in the attribute map inherited from Model;
 * each getter reads the key its setter writes and returns null until that setter runs.
 */
package com.lorvidex.sso_lib.models.requests;

import com.lorvidex.common.model.Model;

/**
 * 
 * This class represents a scv accounts social applications list request model.
 * 
 */
public class SocialAccountApplicationListRequestModel extends Model{
	protected static final String SCV_ACCESS_TOKEN = "scvAccessToken";
	protected static final String VERSION = "version";
	protected static final String SOURCE = "source";
	
	public String getScvAccessToken()
	{
		return mAttributes.get(SCV_ACCESS_TOKEN);
	}
	
	public String getVersion()
	{
		return mAttributes.get(VERSION);
	}
	
	public String getSource()
	{
		return mAttributes.get(SOURCE);
	}
	
	public void setScvAccessToken(String scvAccessToken)
	{
		mAttributes.put(SCV_ACCESS_TOKEN, scvAccessToken);
	}
	
	/**
	 * Overrides the base version setter to keep the value under the "version" key.
	 */
	@Override
	public void setVersion(String version)
	{
		mAttributes.put(VERSION, version);
	}
	
	public void setSource(String source)
	{
		mAttributes.put(SOURCE, source);
	}
}
