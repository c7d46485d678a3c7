/*
 * Turns a social-application lookup reply, given as JSON text, into a message, a condition code
 * with its enum form and a list of linked application models, using org.json. fromJson does all
 * the work: it keeps the raw text, then fills each part only when its key is present, and passes
 * the code through fillStatus. The getters and toString only read what the last fromJson call
 * left.
 */
package com.lorvidex.sso_lib.models.response;

import com.lorvidex.common.interfaces.JSONNable;
import com.lorvidex.common.model.Model;
import com.lorvidex.sso_lib.models.SocialAccountApplicationListModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialAccountApplicationListResponseModel extends Model implements JSONNable {
	
	// Enum defining all possible Social Lookup Responses
	public enum SocialAccountApplicationStatus {
		LOOKUP_SUCCESSFULL,
		NO_SOCIAL_APPS_LINKED,
		INVALID_UCI,
		INVALID_VERSION
	}
	
	// Internal fields
	private String statusString = "";
	private String message = "";
	private ArrayList<SocialAccountApplicationListModel> socialApplications = new ArrayList<SocialAccountApplicationListModel>();
	/**
	 * Stays null until fillStatus recognises a code.
	 */
	private SocialAccountApplicationStatus status = null;
	private String jsonResponse = "";


	@Override
	public void fromJson(String data) {
		// Stored before parsing, so toString returns the exact input even when parsing fails
		// below.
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
				
				JSONObject parameterObject = new JSONObject();
				// Only the first parameter's value becomes the message; an empty parameter array
				// makes get(0) throw JSONException, which resets every parsed field.
				parameterObject = (JSONObject) parameters.get(0);
				this.message = parameterObject.getString("value");
			}
			
			/*
			 * Parsing statusString
			 */
			if (jsonObject.has("conditionCode")) {
				statusString = jsonObject.getString("conditionCode");
				fillStatus(statusString);
			}
			
			/**
			 * Parsing socialApplications
			 */
			if (jsonObject.has("socialApplications")) {
				JSONObject socialApps = jsonObject.getJSONObject("socialApplications");
				// The list sits under socialApplications.socialApplication; a single object there
				// instead of an array makes getJSONArray throw, and the catch clears everything.
				JSONArray socialAppsArray = socialApps.getJSONArray("socialApplication");
				
				for (int i = 0; i < socialAppsArray.length(); i++) {
					SocialAccountApplicationListModel m = new SocialAccountApplicationListModel(socialAppsArray.get(i).toString());
					// Entries are appended to the current list, so calling fromJson again on one
					// instance adds to the earlier entries.
					this.socialApplications.add(m);
				}
			}
		} catch (JSONException e) {
			statusString = "";
			status = null;
			socialApplications = new ArrayList<SocialAccountApplicationListModel>();
			message = "";
		}
	}
	
	/**
	 * Exact, case-sensitive match: SCV_SCL_APPS_0002 gives NO_SOCIAL_APPS_LINKED, while an unknown
	 * code leaves status as it was.
	 */
	private void fillStatus(String status){
		if(status.equals("SCV_SCL_APPS_0001")){
			this.status = SocialAccountApplicationStatus.LOOKUP_SUCCESSFULL;
		}
		else if(status.equals("SCV_SCL_APPS_0002")){
			this.status = SocialAccountApplicationStatus.NO_SOCIAL_APPS_LINKED;
		}
		else if(status.equals("SCV_SCL_APPS_0003")){
			this.status = SocialAccountApplicationStatus.INVALID_UCI;
		}
		else if(status.equals("SCV_SCL_APPS_0004")){
			this.status = SocialAccountApplicationStatus.INVALID_VERSION;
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
	public SocialAccountApplicationStatus getStatus() {
		return status;
	}

	/**
	 * @return the socialApplications
	 */
	public ArrayList<SocialAccountApplicationListModel> getSocialApplications() {
		return socialApplications;
	}

	@Override
	public String toString() {
		return jsonResponse;
	}
}
