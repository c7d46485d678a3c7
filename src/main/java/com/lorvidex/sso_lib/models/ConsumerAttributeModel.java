/*
 * Holds one name/value pair fixed at construction and writes it as a JSON object with
 * attributeName and attributeValue keys. The pair lives in its own fields, not in the inherited
 * attribute map.
 */
package com.lorvidex.sso_lib.models;

import com.lorvidex.common.model.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumerAttributeModel extends Model {
	private static final String ATTRIBUTE_VALUE = "attributeValue";
	private static final String ATTRIBUTE_NAME = "attributeName";

	private String attributeValue;
	private String attributeName;

	public ConsumerAttributeModel(String attributeName, String attributeValue) {
		this.attributeName = attributeName;
		this.attributeValue = attributeValue;
	}

	public String getAttributeValue() {
		return this.attributeValue;
	}

	public String getAttributeName() {
		return this.attributeName;
	}

	/**
	 * Builds a fresh object instead of calling the base class, so only these two keys appear in
	 * the output.
	 */
	@Override
	public JSONObject asJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(ATTRIBUTE_VALUE, getAttributeValue());
		json.put(ATTRIBUTE_NAME, getAttributeName());
		return json;
	}
	
}
