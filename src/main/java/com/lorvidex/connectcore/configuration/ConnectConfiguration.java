/*
 * Reads connection settings by key through a ConfiguratorReader and turns them into typed values,
 * falling back to defaults or throwing where asked. The static put methods write values into a
 * SharedPreferences editor under the same key constants that the getters read. Those methods only
 * stage changes, so the caller must commit or apply the editor.
 */
package com.lorvidex.connectcore.configuration;

import android.content.SharedPreferences;
import android.util.Log;

import com.lorvidex.common.configuration.ConfiguratorReader;
import com.lorvidex.common.exception.ClientIdNotFound;
import com.lorvidex.common.exception.EnvironmentNotFound;
import com.lorvidex.common.model.Environment;
import com.lorvidex.common.util.TextUtils;

import okhttp3.logging.HttpLoggingInterceptor;

public class ConnectConfiguration {

    private static final String TAG = ConnectConfiguration.class.getSimpleName();

    /**
     * Source of every value read here; it is set once in the constructor, and each getter calls it
     * directly, so it must not be null.
     */
    protected ConfiguratorReader reader;

    public static final String PREFERENCES_NAME = "connect_prefs";

    /**
     * Key names shared by the getters and the static put methods; renaming one stops values
     * already stored under the old key from being read.
     */
    private interface MetadataKeys {
        String SERVICE = "com.lorvidex.connect.service";
        String CLIENT_ID = "com.lorvidex.connect.clientId";
        String CLIENT_SECRET = "com.lorvidex.connect.clientSecret";
        String COUNTRY_OF_SITE = "com.lorvidex.connect.countryOfSite";
        String LEGAL_ENTITY = "com.lorvidex.connect.legalEntity";
        String ENVIRONMENT = "com.lorvidex.connect.environment";
        String LOGGING_LEVEL = "com.lorvidex.connect.logging_level";
        String ACCESS_TOKEN_MANAGER_ID = "com.lorvidex.connect.access_token_manager_id";

        String CRM_PUSH_APP_ID = "com.lorvidex.connect.crmPushAppId";
        String CRM_PUSH_APP_KEY = "com.lorvidex.connect.crmPushAppKey";
    }

    /**
     * LOGIN_ACTIVITY is read through the same reader as the metadata keys.
     */
    private interface PreferenceKeys {
        String LOGIN_ACTIVITY = "login_activity";
    }

    public ConnectConfiguration(ConfiguratorReader theReader){
        reader = theReader;
    }


    /**
     * Maps "scv" to 1 and "cloud" to 0, and any other value, including null, to -1.
     */
    public int getService() {
        String service = reader.readString(MetadataKeys.SERVICE);

        if ("scv".equals(service)) {
            return 1;
        } else if ("cloud".equals(service)) {
            return 0;
        }

        return -1; // fail
    }


    /**
     * Returns the reader's value unchanged; getClientIdOrThrow treats both null and empty as
     * missing.
     */
    public String getClientIdOrEmptyString() {
        return reader.readString(MetadataKeys.CLIENT_ID);
    }

    public String getClientSecretOrEmptyString() {
        return reader.readString(MetadataKeys.CLIENT_SECRET);
    }


    public String getClientIdOrThrow() throws ClientIdNotFound {
        String clientId = getClientIdOrEmptyString();
        // Null and empty are both rejected, so an unset key throws ClientIdNotFound instead of
        // returning.
        if (clientId == null || clientId.isEmpty()) {
            throw new ClientIdNotFound();
        }

        return clientId;
    }

    public String getCountryOfSiteOrEmptyString() {
        return reader.readString(MetadataKeys.COUNTRY_OF_SITE);
    }

    public String getLegalEntityOrEmptyString() {
        return reader.readString(MetadataKeys.LEGAL_ENTITY);
    }


    public String getCountryOfSite(String defaultCountryOfSite) {
        String resultCountryOfSite = reader.readString(MetadataKeys.COUNTRY_OF_SITE);
        // Null or empty falls back, e.g. an empty stored value with default "XX" returns "XX"; the
        // default itself may be null.
        if (resultCountryOfSite == null || resultCountryOfSite.isEmpty()) {
            resultCountryOfSite = defaultCountryOfSite;
        }
        return resultCountryOfSite;
    }


    /**
     * A null or empty value falls back to the default.
     */
    public Environment getEnvironment(Environment defaultEnvironment) {
        String environment = reader.readString(MetadataKeys.ENVIRONMENT);

        Environment resultEnvironment = defaultEnvironment;
        if (!TextUtils.isEmpty(environment)) {
            // Any non-empty string is passed on; what an unrecognised string maps to is decided by
            // getEnumForString, not here.
            resultEnvironment = Environment.getEnumForString(environment);
        }

        return resultEnvironment;
    }



    /**
     * Throws when the value is null or empty. Any other string goes to getEnumForString.
     */
    public Environment getEnvironmentOrThrow() throws EnvironmentNotFound {
        String environment = reader.readString(MetadataKeys.ENVIRONMENT);

        if (TextUtils.isEmpty(environment)) {
            throw new EnvironmentNotFound();
        }

        return Environment.getEnumForString(environment);
    }


    public HttpLoggingInterceptor.Level getLoggingLevel() {
        String level = reader.readString(MetadataKeys.LOGGING_LEVEL);
        // The value must match a Level constant name exactly, e.g. "BODY"; valueOf is
        // case-sensitive, so "body" fails.
        if (!TextUtils.isEmpty(level)) {
            try {
                return HttpLoggingInterceptor.Level.valueOf(level);
            } catch (Exception e) {
                Log.e(TAG, "error parsing logging level", e);
            }
        }
        return null;
    }

    public String getAccessTokenManagerId(String defaultManager) {
        String id = reader.readString(MetadataKeys.ACCESS_TOKEN_MANAGER_ID);
        if (!TextUtils.isEmpty(id)) {
            // Only "ref" and "jwt" are accepted; any other value, such as "JWT", or an unset key
            // returns defaultManager.
            if (id.equals("ref")) {
                return "ref";
            } else if (id.equals("jwt")) {
                return "jwt";
            }
        }

        return defaultManager;
    }

    public String getLoginActivityName() {
        return reader.readString(PreferenceKeys.LOGIN_ACTIVITY);
    }

    public String getCrmPushAppId() {
        return reader.readString(MetadataKeys.CRM_PUSH_APP_ID);
    }

    public String getCrmPushAppKey() {
        return reader.readString(MetadataKeys.CRM_PUSH_APP_KEY);
    }

    /**
     * Each static writer only stages a value on the editor; nothing is saved until the caller
     * commits or applies it.
     */
    public static void putClientId(final String clientId, SharedPreferences.Editor prefsEditor) {
        prefsEditor.putString(MetadataKeys.CLIENT_ID, clientId);
    }

    public static void putCountryOfSite(final String countryOfSite, SharedPreferences.Editor prefsEditor) {
        prefsEditor.putString(MetadataKeys.COUNTRY_OF_SITE, countryOfSite);
    }

    public static void putEnvironment(final Environment environment, SharedPreferences.Editor prefsEditor) {
        // A null environment writes null, which SharedPreferences treats as removing the key.
        prefsEditor.putString(MetadataKeys.ENVIRONMENT, (environment != null) ? environment.getValue() : null);
    }

    public static void putLoggingLevel(final HttpLoggingInterceptor.Level loggingLevel, SharedPreferences.Editor prefsEditor) {
        // Stores the enum name so that valueOf in getLoggingLevel can parse it back.
        prefsEditor.putString(MetadataKeys.LOGGING_LEVEL, (loggingLevel != null) ? loggingLevel.name() : null );
    }

    public static void putLoginActivityName(final String activityName, SharedPreferences.Editor prefsEditor) {
        prefsEditor.putString(PreferenceKeys.LOGIN_ACTIVITY, activityName);
    }

    public static void putCrmPushAppId(final String appId, SharedPreferences.Editor prefsEditor) {
        prefsEditor.putString(MetadataKeys.CRM_PUSH_APP_ID, appId);
    }

    public static void putCrmPushAppKey(final String appKey, SharedPreferences.Editor prefsEditor) {
        prefsEditor.putString(MetadataKeys.CRM_PUSH_APP_KEY, appKey);
    }
}
