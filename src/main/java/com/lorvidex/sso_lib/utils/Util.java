package com.lorvidex.sso_lib.utils;

import com.lorvidex.common.util.TextUtils;
import com.lorvidex.pure.validators.EmailFormatValidator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The generic helpers of {@link com.lorvidex.common.util.Util} plus the ones the account models
 * need.
 */
public class Util extends com.lorvidex.common.util.Util {

	/**
	 * The attribute read as an int and given back as a string, e.g. 175 or "175" give "175". A
	 * missing attribute or one that is no number gives "".
	 */
	public static String getIntAttribute(JSONObject object, String attribute) {
		try {
			return String.valueOf(object.getInt(attribute));
		} catch (JSONException e) {
			return "";
		}
	}

	/**
	 * False for null or empty, otherwise whether the email has the format of an address.
	 */
	public static boolean isEmailValid(String email) {
		return !TextUtils.isEmpty(email) && EmailFormatValidator.EMAIL_ADDRESS.matcher(email).matches();
	}
}
