/*
 * Country master-data record kept as strings in the inherited attribute map, with typed accessors
 * that convert the ages and the zip-code flag. Identity rests on the ISO code alone: equals and
 * hashCode compare only isoA2Code, and toString shows the short name.
 */
package com.lorvidex.scv.common.model;

public class MasterDataCountryCriteria extends CriteriaParameterModel {

	public static final String ISOA2CODE = "isoA2Code";
	public static final String SHORT_NAME = "shortName";
	public static final String MINIMUM_AGE = "minimumAge";
	public static final String PARENTAL_CONSENT_AGE = "parentalConsentAge";
	public static final String ZIP_CODE_REQUIRED = "zipcoderequired";
	public static final String ISD_CODE = "isdCode";

	public void setIsoa2code(String isoa2code) {
		mAttributes.put(ISOA2CODE, isoa2code);
	}

	public String getIsoA2Code() {
		return mAttributes.get(ISOA2CODE);
	}

	public void setMinimumAge(int minimumAge) {
		mAttributes.put(MINIMUM_AGE, String.valueOf(minimumAge));
	}

	public int getMinimumAge() {
		int i;
		try {
			i = Integer.valueOf(mAttributes.get(MINIMUM_AGE));
		} catch (Exception e) {
			i = 0;
		}
		return i;
	}

	public void setParentalConsentAge(int parentalConsentAge) {
		mAttributes.put(PARENTAL_CONSENT_AGE, String.valueOf(parentalConsentAge));
	}

	public int getParentalConsentAge() {
		int i;
		try {
			i = Integer.valueOf(mAttributes.get(PARENTAL_CONSENT_AGE));
		} catch (Exception e) {
			i = 0;
		}
		return i;
	}

	public void setShortName(String shortName) {
		mAttributes.put(SHORT_NAME, shortName);
	}

	public String getShortName() {
		return mAttributes.get(SHORT_NAME);
	}

	public void setZipCodeRequired(boolean zipCodeRequired) {
		// Stored as "Y" or "N"; isZipCodeRequired is false unless the value is exactly "Y", so an
		// unset flag reads false.
		if(zipCodeRequired)
            mAttributes.put(ZIP_CODE_REQUIRED, "Y");
        else
            mAttributes.put(ZIP_CODE_REQUIRED, "N");
	}

	public boolean isZipCodeRequired() {
		return "Y".equals(mAttributes.get(ZIP_CODE_REQUIRED));
	}

	public String getIsdCode(){ return mAttributes.get(ISD_CODE);}

	public void setIsdCode(String isdCode){ mAttributes.put(ISD_CODE, isdCode);}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof MasterDataCountryCriteria)) return false;
		MasterDataCountryCriteria objectToCompare = (MasterDataCountryCriteria) o;
		String code = objectToCompare.getIsoA2Code();
		// A null code on the other object makes the two unequal, even when this one's code is null
		// too; only the same instance matches then.
		return code != null && code.equals(this.getIsoA2Code());
	}

	@Override
	public int hashCode() {
		String code = getIsoA2Code();
		// Returns 0 for a null code; equal objects share a code and so share a hash.
		return code == null ? 0 : code.hashCode();
	}

	@Override
	public String toString() {
		return getShortName();
	}

}
