/*
 * Parses one newsletter topic from JSON into string fields and keeps the raw text, which toString
 * returns. If parsing fails, every field is empty while the raw text is still kept.
 */
package com.lorvidex.sso_lib.models;

import com.lorvidex.common.interfaces.JSONNable;
import com.lorvidex.sso_lib.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsLetterTopicModel implements JSONNable {
	private String topicId;
	private String jsonData;
	private String parentTopicId;
	private String topicName;
	private String suscribedFlag;

	/**
	 * Before fromJson runs, every getter and toString returns an empty string.
	 */
	public NewsLetterTopicModel() {
		topicId = "";
		jsonData = "";
		parentTopicId = "";
		topicName = "";
		suscribedFlag = "";
	}

	public String getTopicId() {
		return topicId;
	}

	@Override
	public String toString() {
		return jsonData;
	}

	public String getParentTopicId() {
		return parentTopicId;
	}

	public String getTopicName() {
		return topicName;
	}

	public String getSubscribedFlag() {
		return suscribedFlag;
	}

	@Override
	public void fromJson(String json) {
		// The raw text is saved before parsing, so toString returns it even when parsing fails.
		jsonData = json;
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			// The ids are read with getIntAttribute, yet they are held and returned as Strings.
			topicId = Util.getIntAttribute(jsonObject, "topicId");
			parentTopicId = Util.getIntAttribute(jsonObject, "parentTopicId");
			topicName = Util.getStringAttribute(jsonObject, "topicName");
			suscribedFlag = Util.getStringAttribute(jsonObject,"subscribedFlag");
		} catch (JSONException e) {
			// Resetting all four fields keeps a failed parse from mixing new and old values.
			topicId = "";
			parentTopicId = "";
			topicName = "";
			suscribedFlag = "";
			e.printStackTrace();
		}
	}
}
