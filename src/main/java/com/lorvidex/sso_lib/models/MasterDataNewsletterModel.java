/*
 * Reads and writes newsletter topic fields in the attribute map inherited from
 * CriteriaParameterModel. Integer ids are kept there as decimal strings and parsed back on read.
 */
package com.lorvidex.sso_lib.models;

import com.lorvidex.scv.common.model.CriteriaParameterModel;

public class MasterDataNewsletterModel extends CriteriaParameterModel {

	private static final String TOPIC_ID = "topicId";
	
	private static final String TOPIC_PARENT_ID = "topicParentId";
	
	private static final String DOMAIN_NAME = "domainName";
	
	private static final String LANGUAGE = "language";
	
	private static final String SHORT_NAME = "shortName";
	
	public int getTopicId() {
		// Integer.parseInt throws NumberFormatException when the value is absent or not numeric.
		return Integer.parseInt(mAttributes.get(TOPIC_ID));
	}
	
	public void setTopicParentId(int topicParentId) {
		// Stored as a decimal string, e.g. 12 becomes "12", so getTopicParentId parses it back to
		// 12.
		mAttributes.put(TOPIC_PARENT_ID, String.valueOf(topicParentId));
	}
	
	public int getTopicParentId() {
		return Integer.parseInt(mAttributes.get(TOPIC_PARENT_ID));
	}
	
	public void setDomainName(String domainName) {
		mAttributes.put(DOMAIN_NAME, domainName);
	}
	
	public void setLanguage(String language) {
		mAttributes.put(LANGUAGE, language);
	}
	
	public String getShortName() {
		return mAttributes.get(SHORT_NAME);
	}
	
	public String getDomainName() {
		return mAttributes.get(DOMAIN_NAME);
	}
}
