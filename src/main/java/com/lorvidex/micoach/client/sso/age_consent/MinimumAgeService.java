package com.lorvidex.micoach.client.sso.age_consent;

/**
 * Interface responsible for retrieve and store locally the user's minimum age
 * of consent
 */
public interface MinimumAgeService {

	/**
	 * Send the minimum age of consent for a given user
	 * 
	 * @param listener - ageConsentListener listener where the result should be
	 *            sent, can not be null.
	 */
	void retrieveAgeConsent(AgeConsentListener listener);

	/**
	 * Get the default consent age value in case that something goes wrong
	 * 
	 * @return the default age of consent
	 */
	int getDefaultConsentAge();
}
