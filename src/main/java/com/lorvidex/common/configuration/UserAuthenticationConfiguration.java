package com.lorvidex.common.configuration;

/**
 * This class provides specific access to User Authentication attributes.
 */
public class UserAuthenticationConfiguration extends SupernovaConfiguration {

    /**
     * Holds the same instance as the inherited reader field. Both are used below and read from the
     * same source.
     */
    private final ConfiguratorReader mReader;

    public UserAuthenticationConfiguration(ConfiguratorReader theReader) {
        super(theReader);
        this.mReader = theReader;
    }

    /**
     * Get loyalty legal age
     *
     * @return loyalty legal age from metadata, if it does not exists returns 0.
     */
    public int getLoyaltyLegalAgeOrZero() {
        // Inside this class MetadataKeys resolves to the nested interface below, which hides
        // SupernovaConfiguration.MetadataKeys. Keys from the parent need the qualified name.
        return mReader.readInteger(MetadataKeys.LOYALTY_LEGAL_AGE);
    }

    /**
     * Get the reset password base url from metadata.
     *
     * @return The base url to reset user password.
     */
    public String getResetPasswordBaseURLOrEmptyString() {
        return mReader.readString(MetadataKeys.RESET_PASSWORD_BASE_URL);
    }

    /**
     * Get the account evolution url from metadata.
     *
     * @return The account evolution url.
     */
    public String getAccountEvolutionUrlOrEmptyString() {
        return reader.readString(MetadataKeys.ACCOUNT_EVOLUTION_URL);
    }

    /**
     * Get the base url to call Account Evolution from metadata.
     *
     * @return The base url for Account Evolution.
     */
    public String getBaseUrlForAccountEvolutionOrEmptyString() {
        return mReader.readString(MetadataKeys.ACCOUNT_EVOLUTION_BASE_URL);
    }

    /**
     * Get the communication language to call Account Evolution from metadata.
     *
     * @return The communication language.
     */
    public String getCommunicationLanguageOrEmptyString() {
        return mReader.readString(MetadataKeys.COMMUNICATION_LANGUAGE);
    }

    /**
     * @return true if the app must load user load flow in app proxy.
     */
    public boolean getLoadProxy() {
        // A missing key yields false.
        return mReader.readBoolean(MetadataKeys.USE_LOAD_PROXY, false);
    }

    /**
     * @return the proxy app id if exists, null otherwise
     */
    public String getProxyAppIdOrNull() {
        String ret = mReader.readString(MetadataKeys.PROXY_APP_ID);
        // Empty is mapped to null, so callers get null both for an unset key and for an empty
        // value.
        if (ret == null || ret.isEmpty()) {
            ret = null;
        }
        return ret;

    }

    /**
     * @return the proxy app key if exists, null otherwise
     */
    public String getProxyAppKeyOrNull() {
        String ret = mReader.readString(MetadataKeys.PROXY_APP_KEY);
        // Same empty-to-null mapping as getProxyAppIdOrNull.
        if (ret == null || ret.isEmpty()) {
            ret = null;
        }
        return ret;
    }

    /**
     * @return the proxy pf url if exists, null otherwise
     */
    public String getPFProxyURLOrNull() {
        String ret = mReader.readString(MetadataKeys.PROXY_PF_URL);
        // Same empty-to-null mapping as getProxyAppIdOrNull.
        if (ret == null || ret.isEmpty()) {
            ret = null;
        }
        return ret;
    }

    /**
     * @return the proxy scv url if exists, null otherwise
     */
    public String getSCVProxyURLOrNull() {
        String ret = mReader.readString(MetadataKeys.PROXY_SCV_URL);
        // Same empty-to-null mapping as getProxyAppIdOrNull.
        if (ret == null || ret.isEmpty()) {
            ret = null;
        }
        return ret;
    }

    /**
     * @return the value of PROXY_IGNORE_IF_GET_KEYS_ERROR parameter if exists, or the default value otherwise
     */
    public boolean getIgnoreProxyIfGetKeysError(boolean defaultValue) {
        // The default applies when the key is missing. With
        // AndroidSharedPreferencesPriorityReader, the meta-data value must be a boolean resource
        // ID.
        return mReader.readBoolean(MetadataKeys.PROXY_IGNORE_IF_GET_KEYS_ERROR, defaultValue);
    }

    /**
     * All keys but ACCOUNT_EVOLUTION_URL carry a package-style prefix. Each string must match the
     * manifest or preference entry exactly.
     */
    public interface MetadataKeys {
        static final String LOYALTY_LEGAL_AGE = "com.lorvidex.ua.loyalty_legal_age";
        static final String RESET_PASSWORD_BASE_URL = "com.lorvidex.ua.resetPasswordBaseURL";
        static final String ACCOUNT_EVOLUTION_URL = "accountEvolutionUrl";
        static final String ACCOUNT_EVOLUTION_BASE_URL = "com.lorvidex.ua.account_evolution_base_url";
        static final String COMMUNICATION_LANGUAGE = "com.lorvidex.ua.communicationLanguage";
        static final String USE_LOAD_PROXY = "com.lorvidex.ua.user_load_proxy";
        static final String PROXY_APP_ID = "com.lorvidex.ua.proxy_app_id";
        static final String PROXY_APP_KEY = "com.lorvidex.ua.proxy_app_key";
        static final String PROXY_PF_URL = "com.lorvidex.ua.proxy_pf_url";
        static final String PROXY_SCV_URL = "com.lorvidex.ua.proxy_scv_url";
        static final String PROXY_IGNORE_IF_GET_KEYS_ERROR = "com.lorvidex.ua.ignore_proxy_if_get_keys_error";
    }
}
