/*
 * Parses a response whose "scv" object carries email, names and communication language into four
 * string fields. All fields start empty and end empty if parsing fails, so the getters return ""
 * instead of null in those cases.
 */
package com.lorvidex.sso_lib.models;

import com.lorvidex.sso_lib.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class SCVModel {
	private String email;
	private String firstName;
	private String lastName;
	private String communicationLanguage;

	private static final String SCV = "scv";
	private static final String EMAIL = "email";
	private static final String FIRST_NAME = "firstName";
	private static final String LAST_NAME = "lastName";
	private static final String COMMUNICATION_LANGUAGE = "communicationLanguage";

	public SCVModel(String response) {
		email = "";
		firstName = "";
		lastName = "";
		communicationLanguage = "";
		try {
			JSONObject json = new JSONObject(response);
			// The response must contain a nested "scv" object; if it is missing, getJSONObject
			// throws JSONException.
			JSONObject social = json.getJSONObject(SCV);
			email = Util.getStringAttribute(social, EMAIL);
			firstName = Util.getStringAttribute(social, FIRST_NAME);
			lastName = Util.getStringAttribute(social, LAST_NAME);
			communicationLanguage = Util.getStringAttribute(social, COMMUNICATION_LANGUAGE);
		} catch (JSONException e) {
			// Clears every field after any JSONException, whichever read failed, so no partial
			// result survives.
			email = "";
			firstName = "";
			lastName = "";
			communicationLanguage = "";
		}
	}

	public String getEmail() {
		return email;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getCommunicationLanguage() {
		return communicationLanguage;
	}
}
