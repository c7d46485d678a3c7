package com.lorvidex.micoach.client.sso.age_consent;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * Task responsible for providing the age consent to the listener
 */
public class AgeConsentTask extends AsyncTask<Void, Void, Integer> {

	private static final Logger LOGGER = LoggerFactory.getLogger(AgeConsentTask.class);
	private static final String AGE_CONSENT_DEFAULT_VALUE_FILENAME = "micoach_age_consent.json";
	private static final String SCV_AGE_CONSENT_DEFAULT_VALUE_FILENAME = "age_consent.json";
	private static final String MICOACH_AGE_CONSENT_DEFAULT_VALUE_FILENAME = "micoach_age_consent.json";
	private AgeConsentListener ageConsentListener;
	private Context context;
	private int defaultAge;
	private String country;

	/**
	 * Default constructor where the application context, the listener, the
	 * default age and the user's country are provided
	 * 
	 * @param context the current application' context, can not be null.
	 * @param ageConsentListener listener where the result should be sent, can
	 *            not be null.
	 * @param defaultAge the default age in case of exception
	 * @param country the user's country
	 */
	public AgeConsentTask(Context context, AgeConsentListener ageConsentListener,
			int defaultAge, String country) {
		this.context = context;
		this.ageConsentListener = ageConsentListener;
		this.defaultAge = defaultAge;
		this.country = country;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		int age = defaultAge;
		InputStream ins = null;
		try {
			// Reads only the bundled asset. If the asset is missing or cannot be read, the default
			// age is kept.
			ins = context.getAssets().open(MICOACH_AGE_CONSENT_DEFAULT_VALUE_FILENAME);
			age = getAge(new Gson().fromJson(new InputStreamReader(ins),
					MiCoachAgeOfConsentItemResponse[].class), country, defaultAge);
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
		} finally {
			if (ins != null) {
				try {
					ins.close();
				} catch (IOException e) {
					LOGGER.error(e.getMessage(), e);
				}
			}
		}

		return age;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// Never null, since doInBackground always returns an int.
		ageConsentListener.ageUpdated(result.intValue());
	}

	/**
	 * The first entry with a positive minimum age and a country code that matches ignoring case
	 * wins. Null entries, null codes and non-positive ages are skipped, and a null array gives the
	 * default. For example, entry "de" with 16 and country "DE" gives 16. The country must not be
	 * null once an entry with a code and positive age is reached.
	 */
	public static int getAge(MiCoachAgeOfConsentItemResponse[] responseModel, String country,
			int defaultAge) {
		int age = defaultAge;
		if (responseModel != null) {
			for (MiCoachAgeOfConsentItemResponse response : responseModel) {
				if (response != null && response.getMinAge() > 0 && response.getCountryCode() != null &&
						response.getCountryCode().toUpperCase(Locale.US).equals(country.toUpperCase(Locale.US))){
					age = response.getMinAge();
					break;
				}
			}
		}
		return age;
	}

}
