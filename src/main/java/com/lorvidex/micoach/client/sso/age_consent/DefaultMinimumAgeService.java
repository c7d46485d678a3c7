package com.lorvidex.micoach.client.sso.age_consent;

import android.app.Application;
import android.content.Context;

import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;

/**
 * Default implementation of {@link MinimumAgeService}
 */
public class DefaultMinimumAgeService implements MinimumAgeService {

	/**
	 * Fallback used when the asset is unreadable or lists no matching country.
	 */
	private static final int DEFAULT_AGE_OF_CONSENT = 21;
	private final Context context;
	private final LocalSettingsService localSettingsService;

	@Inject
	public DefaultMinimumAgeService(Application context, LocalSettingsService localSettingsService) {
		this.context = context;
		this.localSettingsService = localSettingsService;
	}

	/**
	 * Always reads the bundled asset and makes no network request.
	 */
	@Override
	public void retrieveAgeConsent(final AgeConsentListener listener) {
		retrieveCachedAge(listener);
	}

	@Override
	public int getDefaultConsentAge() {
		return DEFAULT_AGE_OF_CONSENT;
	}

	/**
	 * Execute a {@link AgeConsentTask} to obtain the cache age from the json
	 * file
	 * 
	 * @param listener listener responsible to delivery the age value
	 */
	private void retrieveCachedAge(final AgeConsentListener listener) {
		new AgeConsentTask(context, new AgeConsentListener() {
			@Override
			public void ageUpdated(int age) {
				sendAge(age, listener);
			}
		}, getDefaultConsentAge(), localSettingsService.getDeviceCountryCode()).execute();
	}

	/**
	 * Updated the listener with the provided age
	 * 
	 * @param age minimum age result
	 * @param listener listener responsible to delivery the age value
	 */
	private void sendAge(int age, AgeConsentListener listener) {
		// Stored before the listener is notified, so later reads of the age of consent, such as in
		// account creation, see the new value.
		localSettingsService.setAgeOfConsent(age);
		listener.ageUpdated(age);
	}
}
