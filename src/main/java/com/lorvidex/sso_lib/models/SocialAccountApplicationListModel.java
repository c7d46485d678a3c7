/*
 * Reads socialSource, technicalAppID and socialSubjectId from the top level of a JSON response
 * into strings and keeps the raw text for toString. A parse failure leaves all three empty.
 */
package com.lorvidex.sso_lib.models;

import com.lorvidex.sso_lib.utils.Util;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialAccountApplicationListModel implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 3057574468923298358L;

	private String socialSource;
	private String technicalAppID;
	private String socialSubjectId;
	private String jsonData;

	private static final String SOCIAL_SOURCE = "socialSource";
	private static final String TECH_APP_ID = "technicalAppID";
	private static final String SOCIAL_SOURCE_ID = "socialSubjectId";
	
	public SocialAccountApplicationListModel(String response) {
		socialSource = "";
		technicalAppID = "";
		socialSubjectId = "";
		// The raw response is kept even when parsing fails, and toString returns it.
		jsonData = response;
		try {
			JSONObject json = new JSONObject(response);
			// Keys are read from the top-level object, not from a nested one.
			socialSource = Util.getStringAttribute(json, SOCIAL_SOURCE);
			technicalAppID = Util.getStringAttribute(json, TECH_APP_ID);
			socialSubjectId = Util.getStringAttribute(json, SOCIAL_SOURCE_ID);
		} catch (JSONException e) {
			// Resets all three fields so a failed parse never leaves a partial result.
			socialSource = "";
			technicalAppID = "";
			socialSubjectId = "";
		}
	}

	public String getSocialSource() {
		return socialSource;
	}

	public String getTechnicalAppID() {
		return technicalAppID;
	}
	
	public String getSocialSubjectId() {
		return socialSubjectId;
	}

	@Override
	public String toString() {
		return jsonData;
	}

}
