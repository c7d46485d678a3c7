/*
 * Holds a user's newsletter settings: the mail and parental-consent flags, domain and language
 * code, and a list of parent groups. Each holds child topics with their subscription state.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.dto.newsletters;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;

import java.util.List;

public class NewslettersDto extends OpenApiV3Request implements OpenApiV3Response {
	
	/**
	 * Both flags are primitives and read false until set.
	 */
	private boolean mailFlag;
	
	private boolean parentalConsentFlag;
	
	private String newsletterDomain;
	
	private String newsletterLanguageCode;
	
	/**
	 * Not initialised, so getUserNewsletterParents returns null until the setter is called.
	 */
	private List<UserNewsletterParentDto> userNewsletterParents;
	
	public boolean isMailFlag()
	{
		return mailFlag;
	}
	
	public void setMailFlag(boolean mailFlag)
	{
		this.mailFlag = mailFlag;
	}
	
	public boolean isParentalConsentFlag()
	{
		return parentalConsentFlag;
	}
	
	public void setParentalConsentFlag(boolean parentalConsentFlag)
	{
		this.parentalConsentFlag = parentalConsentFlag;
	}
	
	public String getNewsletterDomain()
	{
		return newsletterDomain;
	}
	
	public void setNewsletterDomain(String newsletterDomain)
	{
		this.newsletterDomain = newsletterDomain;
	}
	
	public String getNewsletterLanguageCode()
	{
		return newsletterLanguageCode;
	}
	
	public void setNewsletterLanguageCode(String newsletterLanguageCode)
	{
		this.newsletterLanguageCode = newsletterLanguageCode;
	}
	
	public List<UserNewsletterParentDto> getUserNewsletterParents()
	{
		return userNewsletterParents;
	}
	
	/**
	 * Stores the given list reference without copying it.
	 */
	public void setUserNewsletterParents(List<UserNewsletterParentDto> userNewsletterParents)
	{
		this.userNewsletterParents = userNewsletterParents;
	}
}
