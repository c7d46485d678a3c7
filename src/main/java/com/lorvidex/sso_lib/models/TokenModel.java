/*
 * Holds an access and refresh token pair together with an error flag and message. parse builds it
 * from a JSON object that must contain both "access_token" and "refresh_token". setErrorMessage is
 * the only way to set the error flag, and nothing clears it again. clone returns a field-by-field
 * copy.
 */
package com.lorvidex.sso_lib.models;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenModel implements Cloneable
{
	private String mAccessToken = "";
	private String mRefreshToken = "";
	private String mErrorMessage = "";
	private boolean mHasError = false;
	
	public TokenModel(String accesToken, String refreshToken)
	{
		mAccessToken = accesToken;
		mRefreshToken = refreshToken;
	}
	
	public TokenModel(String accesToken)
	{
		this(accesToken, "");
	}

	public String getAccessToken()
	{
		return mAccessToken;
	}
	
	public String getRefreshToken()
	{
		return mRefreshToken;
	}
	
	public boolean hasError()
	{
		return mHasError;
	}
	
	public String getErrorMessage()
	{
		return mErrorMessage;
	}
	
	public void setErrorMessage(String errorMessage)
	{
		// Setting any message, including an empty one, marks the model as failed.
		mHasError = true;
		mErrorMessage = errorMessage;
	}
	
	public static TokenModel parse(String jsonToken) throws JSONException
	{
		JSONObject token = new JSONObject(jsonToken);	
		// getString throws JSONException when a key is absent, so both keys are required for parse
		// to succeed.
		String refreshToken = token.getString("refresh_token");
		String accessToken = token.getString("access_token");
		
		return new TokenModel(accessToken, refreshToken);
	}
	
	@Override
	public Object clone()
	{
		TokenModel clone = null;
		try
		{
			clone = (TokenModel)super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			// If cloning is refused, the stack trace is printed and null is returned.
			e.printStackTrace();
		}
		return clone;
	}
}
