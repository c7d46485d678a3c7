/*
 * Carries consent levels, a version string and a parental-consent marker.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.dto.newsletters;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;

import java.util.HashMap;
import java.util.Map;

public class NewslettersContentSubscriptionDto extends OpenApiV3Request implements OpenApiV3Response {
	
	/**
	 * Values are typed Object, so callers must cast whatever they read out. The map starts empty.
	 */
	private Map<String, Object> consentLevels = new HashMap<String, Object>();
	
	private String version;
	
	/**
	 * A Boolean rather than a boolean, so it can be true, false or null (not given).
	 */
	private Boolean isParentalConsent;
	
	public Map<String, Object> getConsentLevels()
	{
		return consentLevels;
	}
	
	public void setConsentLevels(Map<String, Object> consentLevels)
	{
		this.consentLevels = consentLevels;
	}
	
	public String getVersion()
	{
		return version;
	}
	
	public void setVersion(String version)
	{
		this.version = version;
	}
	
	public Boolean getIsParentalConsent() {
		return isParentalConsent;
	}
	
	public void setIsParentalConsent(Boolean isParentalConsent) {
		this.isParentalConsent = isParentalConsent;
	}
	
}
