/*
 * Read-only view of consent response attributes. Each getter returns the raw string stored in the
 * inherited mAttributes map under a case-sensitive key, such as "Version", or null when that key
 * is absent.
 */
package com.lorvidex.scv.common.model;

public class MasterDataResponseConsentModel extends CriteriaParameterModel
{
	private static final String VERSION = "Version";
	private static final String CONSENTTYPE = "ConsentType";
	private static final String CONSENTLEVEL1 = "ConsentLevel1";
	private static final String CONSENTLEVEL2 = "ConsentLevel2";
	private static final String CONSENTLEVEL3 = "ConsentLevel3";
	
	public String getVersion()
	{
		return mAttributes.get(VERSION);
	}
	
	public String getConsentType()
	{
		return mAttributes.get(CONSENTTYPE);
	}
	
	public String getConsentLevel1()
	{
		return mAttributes.get(CONSENTLEVEL1);
	}
	
	public String getConsentLevel2()
	{
		return mAttributes.get(CONSENTLEVEL2);
	}
	
	public String getConsentlevel3()
	{
		return mAttributes.get(CONSENTLEVEL3);
	}
	
	@Override
	public String toString()
	{
		// The version text doubles as the display string and is null when no version is present.
		return getVersion();
	}
}
