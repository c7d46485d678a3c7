/*
 * Builds an account lookup request by storing each option as a string in the attribute map
 * inherited from Model. Boolean flags become "Y" or "N", enums are stored by name, and plain
 * strings are stored unchanged. Each getter reads back the key its setter wrote, so it returns
 * null until that setter has run, and the boolean getters need their setter called first. The
 * address id list sits in its own field, outside the map. checkMandatoryFields ties the two
 * newsletter flags to the language and domain strings, so it should run after the setters it
 * depends on.
 */
package com.lorvidex.sso_lib.models.requests;

import com.lorvidex.common.model.Model;
import com.lorvidex.scv.common.exception.MandatoryFieldException;
import com.lorvidex.sso_lib.models.MemberLoyaltyModel;

import java.util.ArrayList;

public class LookUpAccountRequestModel extends Model {
	
	/**
	 * setAddressType stores these by name, so BILLING is kept as the string "BILLING".
	 */
	public enum AddressType
    {
		HOME, BILLING, SHIPPING, OTHERS
    }
	
	private static final String ADDRESS_TYPE = "addressType";
	private static final String INCLUDE_ADDRESSES = "includeAddresses";
	private static final String ADDRESSES_FOR_COUNTRY = "addressesForCountry";
	private static final String INCLUDE_SOCIAL_APPLICATION = "includeSocialApplication";
	private static final String INCLUDE_PERSONAL_INFORMATION = "includePersonalInformation";
	private static final String INCLUDE_NEWSLETTER_SUBSCRIPTIONS = "includeNewsletterSubscriptions";
	private static final String INCLUDE_NEWSLETTER_TYPE_SUBSCRIPTIONS = "includeNewsletterTypeSubscriptions";
	private static final String NEWSLETTER_DOMAIN = "newsletterDomain";
	private static final String VERSION = "version";
	private static final String SOURCE = "source";
	private static final String COUNTRY_OF_SITE = "countryOfSite";
	/**
	 * The boolean getters compare only against YES, so any other stored text reads as false.
	 */
	private static final String YES = "Y";
	private static final String NO = "N";
	private static final String NEWSLETTER_LANGUAGE = "newsletterLanguage";
	private static final String INCLUDE_LOYALTY_INFORMATION = "includeLoyaltyInformation";
	private static final String LOYALTY_TYPE = "loyaltyType";
	/**
	 * Address ids are kept outside the attribute map, so they are not among the string attributes
	 * the setters write.
	 */
	private ArrayList<Integer> addresses;

	/**
	 * This flag is write-only, since the class declares no matching getter.
	 */
	public void setIncludeSocialApplication(boolean include)
	{
		mAttributes.put(INCLUDE_SOCIAL_APPLICATION, include? YES:NO);
	}
	
	public void setIncludePersonalInformation(boolean includePersonalInformation)
	{
		if(includePersonalInformation)
			mAttributes.put(INCLUDE_PERSONAL_INFORMATION, YES);
		else
			mAttributes.put(INCLUDE_PERSONAL_INFORMATION, NO);
	}
	
	/**
	 * Requires setIncludePersonalInformation to have been called first, because the stored flag is
	 * read and compared directly.
	 */
	public boolean isIncludePersonalInformation()
	{
		return mAttributes.get(INCLUDE_PERSONAL_INFORMATION).equals(YES)?true:false;
	}
	
	public void setIncludeAdresses(boolean includeAddress)
	{
		if(includeAddress)
			mAttributes.put(INCLUDE_ADDRESSES, YES);
		else
			mAttributes.put(INCLUDE_ADDRESSES, NO);
	}
	
	/**
	 * Same precondition as the other flag getters: setIncludeAdresses must have run first.
	 */
	public boolean isIncludeAdresses()
	{
		return mAttributes.get(INCLUDE_ADDRESSES).equals(YES)?true:false;
	}
	
	public void setIncludeNewsletterSubscriptions(boolean includeNewsletterSubscriptions)
	{
		if(includeNewsletterSubscriptions)
			mAttributes.put(INCLUDE_NEWSLETTER_SUBSCRIPTIONS, YES);
		else
			mAttributes.put(INCLUDE_NEWSLETTER_SUBSCRIPTIONS, NO);
	}
	
	public boolean isIncludeNewsletterSubscriptions()
	{
		return mAttributes.get(INCLUDE_NEWSLETTER_SUBSCRIPTIONS).equals(YES)?true:false;
	}
	
	public void setIncludeNewsletterTypeSubscriptions(boolean includeNewsletterTypeLSubscriptions)
	{
		if(includeNewsletterTypeLSubscriptions)
			mAttributes.put(INCLUDE_NEWSLETTER_TYPE_SUBSCRIPTIONS, YES);
		else
			mAttributes.put(INCLUDE_NEWSLETTER_TYPE_SUBSCRIPTIONS, NO);
	}
	
	public boolean isIncludeNewsletterTypeSubscriptions()
	{
		return mAttributes.get(INCLUDE_NEWSLETTER_TYPE_SUBSCRIPTIONS).equals(YES)?true:false;
	}
	
	public void setAddressesForCountry(String addressForCountry)
	{
		mAttributes.put(ADDRESSES_FOR_COUNTRY, addressForCountry);
	}
	
	public String getAddressesForCountry()
	{
		return mAttributes.get(ADDRESSES_FOR_COUNTRY);
	}
	
	public void setNewsletterDomain(String newsletterDomain)
	{
		mAttributes.put(NEWSLETTER_DOMAIN, newsletterDomain);
	}
	
	public String getNewsletterDomain()
	{
		return mAttributes.get(NEWSLETTER_DOMAIN);
	}
	
	public void setAddresses(ArrayList<Integer> addresses)
	{
		this.addresses = addresses;
	}
	
	public ArrayList<Integer> getAddresses()
	{
		return this.addresses;
	}
	
	public void setAddressType(AddressType addressType)
	{
		// Passing null throws NullPointerException from name() before anything is stored.
		mAttributes.put(ADDRESS_TYPE, addressType.name());
	}
	
	public String getAddressType()
	{
		return mAttributes.get(ADDRESS_TYPE);
	}
	
	/**
	 * Overrides the base version setter so the value lands under the "version" key that getVersion
	 * reads.
	 */
	@Override
	public void setVersion(String version)
	{
		mAttributes.put(VERSION, version);
	}
	
	public String getVersion()
	{
		return mAttributes.get(VERSION);
	}
	
	public void setSource(String source)
	{
		mAttributes.put(SOURCE, source);
	}
	
	public String getSource()
	{
		return mAttributes.get(SOURCE);
	}
	
	public void setCountryOfSite(String countryOfSite)
	{
		mAttributes.put(COUNTRY_OF_SITE, countryOfSite);
	}
	
	public String getCountryOfSite()
	{
		return mAttributes.get(COUNTRY_OF_SITE);
	}
	
	public void setNewsletterLanguage(String newsletterLanguage)
	{
		mAttributes.put(NEWSLETTER_LANGUAGE, newsletterLanguage);
	}
	
	public String getNewsLetterLanguage()
	{
		return mAttributes.get(NEWSLETTER_LANGUAGE);
	}
	
	public void setIncludeLoyaltyInformation(boolean includeLoyaltyInformation)
	{
		if(includeLoyaltyInformation)
			mAttributes.put(INCLUDE_LOYALTY_INFORMATION, YES);
		else
			mAttributes.put(INCLUDE_LOYALTY_INFORMATION, NO);
	}
	
	public boolean isIncludeLoyaltyInformation()
	{
		return mAttributes.get(INCLUDE_LOYALTY_INFORMATION).equals(YES)?true:false;
	}
	
	public void setLoyaltyType(MemberLoyaltyModel.LoyaltyType loyaltyType)
	{
		// Stores the enum's toString text, so getLoyaltyType returns that string rather than the
		// enum.
		mAttributes.put(LOYALTY_TYPE, loyaltyType.toString());
	}
	
	public String getLoyaltyType()
	{
		return mAttributes.get(LOYALTY_TYPE);
	}
	
	/**
	 * Checks the flags in a fixed order and throws at the first gap, naming the missing key. A
	 * flag that was never set is skipped, because the null test comes before equals. Example: with
	 * both newsletter flags set to "Y" and neither language nor domain stored, the exception names
	 * newsletterLanguage, because the newsletter type check runs first; the domain check is
	 * reached only once a language is present.
	 */
	public void checkMandatoryFields() throws MandatoryFieldException
	{
		if(mAttributes.get(INCLUDE_NEWSLETTER_TYPE_SUBSCRIPTIONS)!= null && mAttributes.get(INCLUDE_NEWSLETTER_TYPE_SUBSCRIPTIONS).equals(YES) && !mAttributes.containsKey(NEWSLETTER_LANGUAGE))
			throw new MandatoryFieldException(NEWSLETTER_LANGUAGE);
		
		// Only the "Y" state of the plain newsletter flag makes the domain mandatory; "N" or an
		// unset flag passes.
		if(mAttributes.get(INCLUDE_NEWSLETTER_SUBSCRIPTIONS)!= null && mAttributes.get(INCLUDE_NEWSLETTER_SUBSCRIPTIONS).equals(YES) && !mAttributes.containsKey(NEWSLETTER_DOMAIN))
			throw new MandatoryFieldException(NEWSLETTER_DOMAIN);
	}
}
