/*
 * Parses a response whose "social" object holds a user's social profile into seven string fields
 * and keeps the raw text for toString. All fields start as "" and are reset to "" on any
 * JSONException, so a failed parse never leaves a mix of values.
 */
package com.lorvidex.sso_lib.models;

import com.lorvidex.sso_lib.utils.Util;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialModel implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -3442714086544555478L;

	private String email;
	private String firstName;
	private String lastName;
	private String socialSource;
	private String socialSubjectId;
	private String birthday;
	private String language;
	private String jsonData;

	private static final String SOCIAL = "social";
	private static final String EMAIL = "email";
	private static final String FIRST_NAME = "firstName";
	private static final String LAST_NAME = "lastName";
	private static final String SOCIAL_SOURCE = "socialSource";
	private static final String SOCIAL_SUBJECT_ID = "socialSubjectId";
	/**
	 * The JSON key is "birthdate", though the field and getter say birthday.
	 */
	private static final String BIRTHDAY = "birthdate";
	private static final String LANGUAGE = "language";

	public SocialModel(String response) {
		email = "";
		firstName = "";
		lastName = "";
		socialSource = "";
		socialSubjectId = "";
		birthday = "";
		language = "";
		// The raw response is stored before parsing, so toString returns it even when parsing
		// fails.
		jsonData = response;
		try {
			JSONObject json = new JSONObject(response);
			// The fields come from the nested "social" object; if it is missing, JSONException is
			// thrown before any field is read.
			JSONObject social = json.getJSONObject(SOCIAL);
			email = Util.getStringAttribute(social, EMAIL);
			firstName = Util.getStringAttribute(social, FIRST_NAME);
			lastName = Util.getStringAttribute(social, LAST_NAME);
			socialSource = Util.getStringAttribute(social, SOCIAL_SOURCE);
			socialSubjectId = Util.getStringAttribute(social, SOCIAL_SUBJECT_ID);
			birthday = Util.getStringAttribute(social, BIRTHDAY);
			language = Util.getStringAttribute(social, LANGUAGE);
		} catch (JSONException e) {
			// Clears every field so a failure partway through the reads leaves none of them
			// filled.
			email = "";
			firstName = "";
			lastName = "";
			socialSource = "";
			socialSubjectId = "";
			birthday = "";
			language = "";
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

	public String getSocialSource() {
		return socialSource;
	}

	public String getSocialSubjectId() {
		return socialSubjectId;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getLanguage() {
		return language;
	}

	@Override
	public String toString() {
		// Returns the original response text, not the parsed fields.
		return jsonData;
	}

}
