/*
 * Country master data, stored as strings in the inherited mAttributes map under fixed keys. Ints
 * are stored through String.valueOf and parsed back when read, and the zip-code flag is stored as
 * "Y" or "N". Two countries are equal when their ISO alpha-2 codes match, and the hash code is
 * based on that code alone. toString gives the short name.
 */
package com.lorvidex.scv.common.model;

public class MasterDataCountryModel extends CriteriaParameterModel
{
	private static final String ISOA2CODE = "isoA2Code";
	private static final String MINIMUM_AGE = "minimumAge";
	private static final String PARENTAL_CONSENT_AGE = "parentalConsentAge";
	private static final String SHORT_NAME = "shortName";
	private static final String ZIP_CODE_REQUIRED = "zipcoderequired";
	private static final String ISD_CODE = "isdCode";
	
	public void setIsoa2code(String isoa2code)
	{
		mAttributes.put(ISOA2CODE, isoa2code);
	}	

	public String getIsoA2Code()
	{
		return mAttributes.get(ISOA2CODE);
	}

	public void setMinimumAge(int minimumAge)
	{
		mAttributes.put(MINIMUM_AGE, String.valueOf(minimumAge));
	}	

	public int getMinimumAge()
	{
		int i = 0;
		try
		{
			// A missing or non-numeric value makes Integer.valueOf throw, which leaves the
			// default: for example "18" gives 18, while "abc" or an absent key gives 0.
			i = Integer.valueOf(mAttributes.get(MINIMUM_AGE));
		}
		catch(Exception e)
		{
			// ignore
		}
		return i;
	}

	public void setParentalConsentAge(int parentalConsentAge)
	{
		mAttributes.put(PARENTAL_CONSENT_AGE, String.valueOf(parentalConsentAge));
	}	

	public int getParentalConsentAge()
	{
		int i = 0;
		try
		{
			// The fallback is the same as for the minimum age: an unparsable or absent value
			// yields 0.
			i = Integer.valueOf(mAttributes.get(PARENTAL_CONSENT_AGE));
		}
		catch(Exception e)
		{
			// ignore
		}
		return i;
	}

	public void setShortName(String shortName)
	{
		mAttributes.put(SHORT_NAME, shortName);
	}	

	public String getShortName()
	{
		return mAttributes.get(SHORT_NAME);
	}

	public void setZipCodeRequired(boolean zipCodeRequired)
	{
		if(zipCodeRequired)
		{
			mAttributes.put(ZIP_CODE_REQUIRED, "Y");
		}
		else
		{
			mAttributes.put(ZIP_CODE_REQUIRED, "N");
		}
	}

	public boolean isZipCodeRequired()
	{
		// Anything other than the exact text "Y" reads as false, including an absent key or "y".
		return "Y".equals(mAttributes.get(ZIP_CODE_REQUIRED));
	}

	/**
	 * @return the isdCode
	 */
	public String getIsdCode()
	{
		return mAttributes.get(ISD_CODE);
	}

	/**
	 * @param isdCode the isdCode to set
	 */
	public void setIsdCode(String isdCode)
	{
		mAttributes.put(ISD_CODE, isdCode);
	}

	@Override
	public boolean equals(Object o)
	{
		// instanceof is also false for null, so equals(null) returns false.
		if(!(o instanceof MasterDataCountryModel))
		{
			return false;
		}
		MasterDataCountryModel objectToCompare = (MasterDataCountryModel) o;
		String isoA2Code = this.getIsoA2Code();
		// Only the ISO code is compared, so records with the same code but different names are
		// equal; two records without a code are also equal.
		return isoA2Code == null ? objectToCompare.getIsoA2Code() == null : isoA2Code.equals(objectToCompare.getIsoA2Code());
	}

	@Override
	public int hashCode()
	{
		String isoA2Code = getIsoA2Code();
		// The hash matches equals: with no code the hash is 0, otherwise it is the code's string
		// hash.
		return isoA2Code == null ? 0 : isoA2Code.hashCode();
	}

	@Override
	public String toString()
	{
		// This returns null when no short name has been set.
		return getShortName();
	}
}
