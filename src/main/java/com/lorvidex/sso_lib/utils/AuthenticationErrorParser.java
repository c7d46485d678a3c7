/*
 * Reads JSON error bodies. A response counts as an error when it parses as a JSON object with an
 * "error" key; the code and message come from the "error" and "error_description" values. Parse
 * failures never throw and yield false or an empty string.
 */
package com.lorvidex.sso_lib.utils;

import com.lorvidex.common.exception.SupernovaExceptionParser;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationErrorParser implements SupernovaExceptionParser {
	@Override
	public boolean hasError(final String response) {
		boolean hasError = false;
		try {
			JSONObject json = new JSONObject(response);
			if (json.has("error")){
				hasError = true;
			}
		} catch (JSONException e) {}
		return hasError;
	}

	@Override
	public String getErrorMessage(final String response) {
		String message = "";
		try {
			JSONObject json = new JSONObject(response);
			// If the key is missing, the JSONException is caught, so the empty default is
			// returned.
			message = json.getString("error_description");
		} catch (JSONException e) {}
		
		return message;
	}

	@Override
	public String getErrorCode(final String response) {
		String errorCode = "";
		try {
			JSONObject json = new JSONObject(response);
			errorCode = json.getString("error");
		} catch (JSONException e) {}
		
		return errorCode;
	}

}
