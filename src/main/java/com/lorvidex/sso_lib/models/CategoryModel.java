/*
 * Holds one category parsed from JSON, keeping the raw text so that toString returns exactly what
 * fromJson was last given.
 */
package com.lorvidex.sso_lib.models;

import com.lorvidex.common.interfaces.JSONNable;
import com.lorvidex.sso_lib.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Newsletter category. Fields start as empty strings, so the getters return "" before fromJson
 * runs.
 */
public class CategoryModel implements JSONNable {
	private String jsonData = "";
	private String categoryId = "";
	private String categoryName = "";

	public String getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	@Override
	public String toString() {
		return jsonData;
	}

	@Override
	public void fromJson(String json) {
		jsonData = json;
		// If the text is not a JSON object, the JSONException is caught and ignored: jsonData
		// still holds the new text, while the id and name keep their earlier values, empty strings
		// on a fresh object.
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			categoryId = Util.getIntAttribute(jsonObject, "categoryId");
			categoryName = Util.getStringAttribute(jsonObject, "categoryName");
		} catch (JSONException e) {
		}
	}
}
