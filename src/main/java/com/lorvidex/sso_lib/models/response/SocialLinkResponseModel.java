package com.lorvidex.sso_lib.models.response;

import com.lorvidex.common.interfaces.JSONNable;
import com.lorvidex.common.model.Model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to parse the response for the Service call of the
 * Social link.
 */
public class SocialLinkResponseModel extends Model implements JSONNable {

	public enum SocialLinkStatus{
		NONE,
		LINK_CREATED,
		LINK_EXISTS_LINK_APP_ADDED,
		LINK_EXISTS_NO_UPDATE_REQUIRED
	}

	protected String statusString = "";

	private String message = "";
	/**
	 * Stays NONE when the condition code is missing or unknown.
	 */
	private SocialLinkStatus status = SocialLinkStatus.NONE;
	private String jsonResponse = "";
	
	private String oAuthToken = "";



	@Override
	public void fromJson(String data) {
		jsonResponse = data;

		try {
			JSONObject jsonObject = new JSONObject(data);

			/*
			 * Parsing message
			 */
			if (jsonObject.has("conditionCodeParameter")) {
				JSONObject parameter = new JSONObject(); 
				parameter = jsonObject.getJSONObject("conditionCodeParameter"); 
				JSONArray parameters;
				parameters = parameter.getJSONArray("parameter");

				// Only the first parameter's value is used. An empty array throws and stops
				// parsing before conditionCode and oAuthToken are read.
				JSONObject parameterObject =  (JSONObject) parameters.get(0);
				this.message = parameterObject.getString("value");
			}

			/*
			 * Parsing statusString
			 */
			if (jsonObject.has("conditionCode")) {
				statusString = jsonObject.getString("conditionCode");
				fillStatus(statusString);
			}
			
			/*
			 * Parse oAuthToken
			 */
			if (jsonObject.has("oAuthToken")) {
				oAuthToken = jsonObject.getString("oAuthToken");
			}
			
		} catch (JSONException e) {
			// Fields parsed before the error keep their values and later keys are skipped. Nothing
			// is reset here.
			e.printStackTrace();
		}


	}

	/**
	 * Unknown codes leave the status at its previous value, NONE on a fresh object.
	 */
	private void fillStatus(String status){
		if(status.equals("SCV_SCL_LNK_0001")){
			this.status = SocialLinkStatus.LINK_CREATED;}
		else if(status.equals("SCV_SCL_LNK_0002")){
			this.status = SocialLinkStatus.LINK_EXISTS_LINK_APP_ADDED;
		}
		else if (status.equals("SCV_SCL_LNK_0003")){
			this.status = SocialLinkStatus.LINK_EXISTS_NO_UPDATE_REQUIRED;
		}
	}

	//** Getters ***************************************************************

	/**
	 * @return the status message of the service call
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Status. Same as string, but as enum.
	 * Maps the condition code to one enum.
	 * @return the status
	 */
	public SocialLinkStatus getStatus() {
		return status;
	}

	@Override
	public String toString() {
		return jsonResponse;
	}

	public String getOAuthToken() {
		return oAuthToken;
	}
	
	/**
	 * False unless the response carried a non-empty oAuthToken, because the field starts as an
	 * empty string.
	 */
	public boolean hasOAuthToken() {
		return !oAuthToken.isEmpty();
	}

}
