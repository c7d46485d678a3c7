package com.lorvidex.micoach.client.sso.age_consent;

/**
 * One entry of the bundled age consent list: the minimum age for a country, read by Gson from
 * entries like {"countryCode":"DE","minAge":16}.
 */
public class MiCoachAgeOfConsentItemResponse {

	private String countryCode;
	private int minAge;

	public String getCountryCode() {
		return countryCode;
	}

	public int getMinAge() {
		return minAge;
	}
}
