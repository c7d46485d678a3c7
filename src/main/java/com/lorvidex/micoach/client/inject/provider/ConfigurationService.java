package com.lorvidex.micoach.client.inject.provider;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.lorvidex.micoach.client.service.accessory.StrideSensorCalibrationPreference;
import com.lorvidex.micoach.client.service.configuration.ConfigType;
import com.lorvidex.micoach.client.service.configuration.Configuration;
import com.lorvidex.micoach.client.service.configuration.ConfigurationOverrider;
import com.lorvidex.micoach.client.store.service.DeleteService;
import com.lorvidex.micoach.migration.general.MigrationHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliPreferencesService;
import com.lorvidex.micoach.sqlite.binding.MicoachOrmHelperProvider;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configuration service.
 */
@Singleton
public class ConfigurationService implements ConfigurationOverrider, Provider<Configuration> {

	/**
	 * Key to check if prefs was overriden.
	 */
	private static final String OVERRIDDEN_KEY = "overridden";

	/**
	 * Name of dev preferences.
	 */
	private static final String PREFS_NAME = "dev.prefs";

	/**
	 * Constant for base configuration class (used in injection).
	 */
	public static final String BASE_CONFIGURATION = "baseConfiguration";

	/**
	 * Injected base configuration object.
	 */
	@Inject
	@Named(BASE_CONFIGURATION)
	private Configuration configuration;

	/**
	 * The dev preferences object.
	 */
	private SharedPreferences prefs;

	/**
	 * Migration helper.
	 */
	@Inject
	private MigrationHelper migrationHelper;

	/**
	 * Delete service.
	 */
	@Inject
	private DeleteService deleteService;

	/**
	 * Batelli preferences service.
	 */
	@Inject
	private BatelliPreferencesService batelliPreferencesService;
	
	/**
	 * Calibration preference.
	 */
	@Inject
	private StrideSensorCalibrationPreference calibrationPreference;

	/**
	 * Logger for the class.
	 */
	private Logger logger = LoggerFactory.getLogger(getClass());

	@Inject
	private MicoachOrmHelperProvider ormHelperProvider;

	/**
	 * Keys copied from the intent into the preferences when overriding.
	 */
	private static final String[] FORCE_INTENT_KEYS = { "configType", 
        "faqForumURL",
		"registrationURL",
        "serverURL", 
        "tourURL",
        "serverURLv2", 
        "serverv2ApiKey",
        "serverURLv3", 
        "serverv3ApiKey",
        "serverv3Password",
        "serverv3User",
        "authCredentials",
        "legalUrl",
        "autoShareAuthenticate",
        "assetsUrl" };

	/**
	 * Constructor.
	 * 
	 * @param application
	 *            injected application
	 */
	@Inject
	public ConfigurationService(Application application) {
		prefs = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Overrides default configuration.
	 * 
	 * @param i
	 *            intent with all information about settings
	 * @return true, if the configuration was overridden
	 */
	@Override
	public boolean overrideConfig(Intent i) {
		boolean override = false;

		// Current configuration type.
		final ConfigType orig = getConfiguration().getConfigType();
		// Requested configuration type, if any.
		final ConfigType requested;
		if (i != null && i.hasExtra("configType")) {
			requested = ConfigType.valueOf(i.getStringExtra("configType"));
		} else {
			requested = null;
		}
		logger.info("Overriding configuration. Orig: {}, Requested: {}", orig, requested);
		if (i != null && i.getStringExtra("serverURL") != null && !orig.equals(requested)) {
		    deleteService.clearPhoneData();
		    ormHelperProvider.get().clearData();
			// Save all intent values into prefs.
			Editor editor = prefs.edit();
			editor.clear();
			copyIntentToPrefs(i, editor);

			editor.putBoolean(OVERRIDDEN_KEY, true);

			// Persist but do not load.
			editor.commit();

			migrationHelper.resetVersion();

			override = true;
		}
		return override;
	}

	/**
	 * Clears configuration overridden.
	 */
	@Override
	public void clearOverride() {
		logger.info("Clear overridden configuration settings.");
		// Reset the configuration in the preferences to the default.
		Editor edit = prefs.edit();
		edit.clear();
		edit.commit();
		batelliPreferencesService.resetPreferences();
		calibrationPreference.resetPreferences();
	}

	/**
	 * Gets stored configuration.
	 * 
	 * @return Configuration
	 */
	public Configuration getConfiguration() {

		if (isOverridden()) {
			String configTypeName = getStringValue("configType");
			if (configTypeName != null) {
				configuration.setConfigType(ConfigType.valueOf(configTypeName));
			}
			configuration.setServerUrl(getStringValue("serverURL"));
			configuration.setServerUrlV2(getStringValue("serverURLv2"));
			configuration.setServerV2ApiKey(getStringValue("serverv2ApiKey"));
			configuration.setRegistrationUrl(getStringValue("registrationURL"));
			configuration.setTourUrl(getStringValue("tourURL"));
			configuration.setAuthCredentials(getStringValue("authCredentials"));
			configuration.setForumUrl(getStringValue("faqForumURL"));
			configuration.setUseHttp(prefs.getBoolean("useHttp", false));
            configuration.setServerV3ApiKey(getStringValue("serverv3ApiKey"));
            configuration.setServerV3Url(getStringValue("serverURLv3"));
            configuration.setServerV3Password(getStringValue("serverv3Password"));
            configuration.setServerV3User(getStringValue("serverv3User"));
            configuration.setLegalUrl(getStringValue("legalUrl"));
            configuration.setAutoShareAuthenticate(getStringValue("autoShareAuthenticate"));
            configuration.setAssetsUrl(getStringValue("assetsUrl"));
			

		}
		return configuration;
	}

	/**
	 * Flag if configuration was overridden.
	 * 
	 * @return true, if config was overriden
	 */
	@Override
	public boolean isOverridden() {
		return prefs.getBoolean(OVERRIDDEN_KEY, false);
	}

	/**
	 * Transfer data from intent to preferences.
	 * 
	 * @param intent
	 *            intent with all data
	 * @param editor
	 *            prefs editor
	 */
	private void copyIntentToPrefs(Intent intent, Editor editor) {
		for (String name : FORCE_INTENT_KEYS) {
			editor.putString(name, intent.getStringExtra(name));
		}
		editor.putBoolean("useHttp", intent.getBooleanExtra("useHttp", false));
	}

	/**
	 * Gets string value.
	 * 
	 * @param key
	 *            param key
	 * @return param value
	 */
	private String getStringValue(String key) {
		return prefs.getString(key, null);
	}

	@Override
	public Configuration get() {
		return getConfiguration();
	}

}
