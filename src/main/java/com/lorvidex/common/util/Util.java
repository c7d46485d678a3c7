package com.lorvidex.common.util;

import android.annotation.SuppressLint;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class with generic methods.
 */

public class Util {
	
	public Util() {
	}

	/**
	 * If the attribute is missing or its value is the string 'null', it gives back an empty string,
	 * otherwise the value from the attribute
	 * @param object	json object
	 * @param attribute String with name
	 * @return attribute value
	 */
	public static String getStringAttribute(JSONObject object, String attribute) {
		String value;

		try {
			value = object.getString(attribute);
			// A literal "null" string is treated like a missing attribute: both give "".
			if(value.equals("null")) {
				value = "";
			}
		} catch(JSONException e) {
			value = "";
		}

		return value;
	}

	@SuppressLint("SimpleDateFormat")
	public static String getValidDate(String format, String value) {
		String result = "";

		try {
			//parse the string into a Date
			SimpleDateFormat formatter = new SimpleDateFormat(format);
			// Strict parsing rejects out-of-range fields instead of rolling them over. Any
			// failure, including a null format or value, returns "".
			formatter.setLenient(false);
			Date  startDate = formatter.parse(value);

			//reformat the date
			result = formatter.format(startDate);

		} catch(Exception e) {}

		return result;
	}

	public static void printDebugLog(String message) {
		System.out.println(getTimestamp() + " " + message);
	}

	private static String getTimestamp() {
		Date date = new Date();

		return new Timestamp(date.getTime()).toString();
	}

	public static String toBase64String(String message){
		// getBytes uses the platform default charset.
		return Base64.encodeToString(message.getBytes(), 2);
	}
}
