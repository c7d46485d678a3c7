package com.lorvidex.micoach.client.sso.age_consent;

/**
 * Called from AgeConsentTask.onPostExecute, so it runs on the main thread.
 */
public interface AgeConsentListener {
	/**
	 * Provides the age consent from the listener
	 *
	 * @param age result of the request
	 */
	void ageUpdated(int age);
}
