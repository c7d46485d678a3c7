package com.lorvidex.common.configuration;

import com.lorvidex.common.exception.AppUrlNotFound;
import com.lorvidex.common.exception.ClientIdNotFound;
import com.lorvidex.common.exception.CountryOfSiteNotFound;
import com.lorvidex.common.exception.EnvironmentNotFound;
import com.lorvidex.common.exception.NewsletterTypeIdNotFound;
import com.lorvidex.common.exception.SourceIdNotFound;
import com.lorvidex.common.exception.ValidatorIdNotFound;
import com.lorvidex.common.model.Environment;
import com.lorvidex.common.util.TextUtils;

/**
 * This class is a base class to provide easy access to base supernova attributes.
 */
public class SupernovaConfiguration {


    /**
     * Shared with subclasses. Every getter reads through it, so which source takes priority is
     * decided by the reader implementation.
     */
    protected ConfiguratorReader reader;


    /**
     * The reader must not be null, because every getter dereferences it without a check.
     */
    public SupernovaConfiguration(ConfiguratorReader theReader) {
        this.reader = theReader;
    }

    /**
     * Get supernova client ID from shared preferences, it does not exists returns empty string.
     *
     * @return supernova client ID from shared preferences, if it does not exists returns empty string.
     */
    public String getClientIdOrEmptyString() {
        return reader.readString(MetadataKeys.CLIENT_ID);
    }

    /**
     * Get supernova client ID from shared preferences, it does not exists throws an exception.
     *
     * @return supernova client ID from shared preferences.
     * @throws ClientIdNotFound if it does not exists.
     */
    public String getClientIdOrThrow() throws ClientIdNotFound {
        // An empty string from the reader stands for a missing value.
        String clientId = getClientIdOrEmptyString();
        if (TextUtils.isEmpty(clientId)) {
            throw new ClientIdNotFound();
        }

        return clientId;
    }

    /**
     * Get source from shared preferences, it does not exists returns empty string.
     *
     * @return source from shared preferences, if it does not exists returns empty string.
     */
    public String getSourceOrEmptyString() {
        // The source may be configured as a string or as an integer. An integer 42 reads as empty
        // through readString and is then formatted to "42". When the key is missing, the integer
        // read gives 0, which counts as unset, and the result stays empty.
        String ret = reader.readString(MetadataKeys.SOURCE);
        if (ret.isEmpty()) {
            int number = reader.readInteger(MetadataKeys.SOURCE);
            if (number != 0) {
                ret = String.format("%d", number);
            }
        }
        return ret;
    }

    /**
     * Get source from shared preferences, it does not exists throws an exception.
     *
     * @return source from shared preferences.
     * @throws SourceIdNotFound if it does not exists.
     */
    public String getSourceOrThrow() throws SourceIdNotFound {
        // Only an empty result throws, so a missing source or an integer source of 0 throws.
        String source = getSourceOrEmptyString();
        if (TextUtils.isEmpty(source)) {
            throw new SourceIdNotFound();
        }

        return source;
    }


    /**
     * Get newsletter type ID from shared preferences, it does not exists returns 0.
     * @return newsletter type ID from shared preferences, if it does not exists returns 0.
     */
    public int getNewsletterTypeIdOrZero() {
        return reader.readInteger(MetadataKeys.NEWSLETTER_TYPE_ID);
    }

    /**
     * Get newsletter type ID from shared preferences, it does not exists throws an exception.
     * @return newsletter type ID from shared preferences.
     * @throws NewsletterTypeIdNotFound if it does not exists.
     */
    public int getNewsletterTypeId() throws NewsletterTypeIdNotFound{
        // Zero means unset, so a configured value of 0 also throws.
        int newsletterTypeId = getNewsletterTypeIdOrZero();
        if (newsletterTypeId == 0) {
            throw new NewsletterTypeIdNotFound();
        }
        return newsletterTypeId;
    }

    /**
     * Get environment from shared preferences.
     *
     * @return environment from shared preferences if it does not exists returns the default environment parameter.
     */
    public Environment getEnvironment(Environment defaultEnvironment) {
        // Matching ignores case, so "Staging" maps to STAGING. An empty or unknown value keeps
        // defaultEnvironment.
        String environment = reader.readString(MetadataKeys.ENVIRONMENT);
        Environment resultEnvironment = defaultEnvironment;

        if ("dev".equalsIgnoreCase(environment)) {
            resultEnvironment = Environment.DEV;
        } else if ("staging".equalsIgnoreCase(environment)) {
            resultEnvironment = Environment.STAGING;
        } else if ("production".equalsIgnoreCase(environment)) {
            resultEnvironment = Environment.PRODUCTION;
        }


        return resultEnvironment;
    }

    /**
     * Get environment from shared preferences, it does not exists throws an exception.
     *
     * @return environment from shared preferences.
     * @throws EnvironmentNotFound if it does not exists.
     */
    public Environment getEnvironmentOrThrow() throws EnvironmentNotFound {
        // Same mapping as getEnvironment, but an empty or unknown value throws instead of falling
        // back.
        String environment = reader.readString(MetadataKeys.ENVIRONMENT);
        Environment environmentResult;
        if ("dev".equalsIgnoreCase(environment)) {
            environmentResult = Environment.DEV;
        } else if ("staging".equalsIgnoreCase(environment)) {
            environmentResult = Environment.STAGING;
        } else if ("production".equalsIgnoreCase(environment)) {
            environmentResult = Environment.PRODUCTION;
        } else {
            throw new EnvironmentNotFound();
        }


        return environmentResult;
    }

    /**
     * Get AppUrl from shared preferences, it does not exists returns empty string.
     *
     * @return appUrl from shared preferences, if it does not exists returns empty string.
     */
    public String getAppUrlOrEmptyString() {
        return reader.readString(MetadataKeys.APP_URL);
    }

    /**
     * Get AppUrl from shared preferences, it does not exists throws an exception.
     *
     * @return appUrl from shared preferences.
     * @throws AppUrlNotFound if it does not exists.
     */
    public String getAppUrlOrThrow() throws AppUrlNotFound {
        String appUrl = getAppUrlOrEmptyString();
        if (TextUtils.isEmpty(appUrl)) {
            throw new AppUrlNotFound();
        }

        return appUrl;
    }

    /**
     * Get Validator ID from shared preferences, it does not exists returns empty string.
     *
     * @return validator from shared preferences, if it does not exists returns empty string.
     */
    public String getValidatorIdOrEmptyString() {
        return reader.readString(MetadataKeys.VALIDATOR_ID);
    }

    /**
     * Get Validator ID from shared preferences, it does not exists throws an exception.
     *
     * @return validator from shared preferences.
     * @throws ValidatorIdNotFound if it does not exists.
     */
    public String getValidatorIdOrThrow() throws ValidatorIdNotFound {
        String validatorId = getValidatorIdOrEmptyString();
        if (TextUtils.isEmpty(validatorId)) {
            throw new ValidatorIdNotFound();
        }

        return validatorId;
    }


    /**
     * Reads the CountryOfSite metadata value from the App manifest.
     *
     * @return the String CountryOfSite.
     */
    public String getCountryOfSiteOrEmptyString() {
        return reader.readString(MetadataKeys.COUNTRY_OF_SITE);
    }

    /**
     * Get CountryOfSite from shared preferences, it does not exists returns the provided default country of site.
     *
     * @param defaultCountryOfSite the default country of site to be use in case is does not exists the preference.
     * @return the saved country of site or the defaultCountryOfSite if not exists in shared preferences.
     */
    public String getCountryOfSite(String defaultCountryOfSite) {
        String resultCountryOfSite = reader.readString(MetadataKeys.COUNTRY_OF_SITE);

        // An empty value counts as missing and is replaced by the default.
        if (TextUtils.isEmpty(resultCountryOfSite)) {
            resultCountryOfSite = defaultCountryOfSite;
        }

        return resultCountryOfSite;
    }

    /**
     * Gets the email details for the QR flow.
     *
     * @return the configured email details, or the given default if not set
     */
    public String getEmailDetails(String defaultEmailDetails) {
        String resultEmailDetails = reader.readString(MetadataKeys.EMAIL_DATA);
        // An empty value falls back to defaultEmailDetails.
        return (!TextUtils.isEmpty(resultEmailDetails)) ? resultEmailDetails : defaultEmailDetails;
    }

    /**
     * Get CountryOfSite from shared preferences, it does not exists throws an exception.
     *
     * @return country of site from shared preferences.
     * @throws CountryOfSiteNotFound if it does not exists.
     */
    public String getCountryOfSiteOrThrow() throws CountryOfSiteNotFound {
        String countryOfSite = getCountryOfSiteOrEmptyString();
        if (TextUtils.isEmpty(countryOfSite)) {
            throw new CountryOfSiteNotFound();
        }

        return countryOfSite;
    }

    /**
     * Get connection timeout from shared preferences.
     * @param defaultConnectionTimeout the default value.
     * @return saved value from shared preferences, if not exists use the defaultConnectionTimeout parameter
     */
    public int getConnectionTimeout(int defaultConnectionTimeout) {
        int resultConnectionTimeout = reader.readInteger(MetadataKeys.CONNECTION_TIMEOUT);

        // Zero is treated as unset, so a timeout of 0 cannot be configured here. For example, a
        // missing key with a default of 30000 returns 30000.
        if (resultConnectionTimeout == 0) {
            resultConnectionTimeout = defaultConnectionTimeout;
        }

        return resultConnectionTimeout;
    }

    /**
     * Get socket timeout from shared preferences.
     * @param defaultSocketTimeout the default value.
     * @return saved value from shared preferences, if not exists use the defaultSocketTimeout parameter
     */
    public int getSocketTimeout(int defaultSocketTimeout) {
        int resultSocketTimeout = reader.readInteger(MetadataKeys.SOCKET_TIMEOUT);

        // Same zero-as-unset rule as getConnectionTimeout.
        if (resultSocketTimeout == 0) {
            resultSocketTimeout = defaultSocketTimeout;
        }

        return resultSocketTimeout;
    }
    
    /**
     * Get Base URL from metadata.
     * @param defaultBaseUrl the default value.
     * @return saved value from shared preferences, if not exists use the defaultBaseUrl parameter
     */
    public String getBaseUrl(String defaultBaseUrl) {
        String url = reader.readString(MetadataKeys.BASE_URL);

        // An empty value counts as missing and selects the default.
        if (!TextUtils.isEmpty(url)) {
            return url;
        }

        return defaultBaseUrl;
    }
    
    /**
     * Get Resource Owner URL from metadata.
     * @param defaultUrl the default value.
     * @return saved value from shared preferences, if not exists use the defaultUrl  parameter
     */
    public String getResourceOwnerUrl(String defaultUrl) {
        String url = reader.readString(MetadataKeys.RESOURCE_OWNER_URL);

        // Same empty check as getBaseUrl.
        if (!TextUtils.isEmpty(url)) {
            return url;
        }

        return defaultUrl;
    }

    /**
     * Get Log out URL from metadata.
     *
     * @param defaultUrl the default value.
     * @return saved value from shared preferences, if not exists use the defaultUrl  parameter
     */
    public String getLogourUrl(String defaultUrl) {
        String url = reader.readString(MetadataKeys.LOGOUT_URL);

        // Same empty check as getBaseUrl.
        if (!TextUtils.isEmpty(url)) {
            return url;
        }

        return defaultUrl;
    }

    /**
     * Get Authorization URL from metadata.
     * @param defaultUrl the default value.
     * @return saved value from shared preferences, if not exists use the defaultUrl  parameter
     */
    public String getAuthorizationUrl(String defaultUrl) {
        String url = reader.readString(MetadataKeys.AUTHORIZATION_URL);

        // Same empty check as getBaseUrl.
        if (!TextUtils.isEmpty(url)) {
            return url;
        }

        return defaultUrl;
    }

    /**
     * Names of the entries in manifest meta-data or shared preferences. Renaming one changes which
     * entry is read. The subclass declares its own MetadataKeys, which hides this one inside it.
     */
    public interface MetadataKeys {
        static final String SOURCE = "source";
        static final String NEWSLETTER_TYPE_ID = "newsletterTypeId";
        static final String COUNTRY_OF_SITE = "countryOfSite";
        static final String EMAIL_DATA = "com.lorvidex.qr.emailDetails";
        static final String CLIENT_ID = "clientId";
        static final String VALIDATOR_ID = "validatorId";
        static final String APP_URL = "appUrl";
        static final String ENVIRONMENT = "environment";
        static final String CONNECTION_TIMEOUT = "connectionTimeout";
        static final String SOCKET_TIMEOUT = "socketTimeout";
        static final String BASE_URL = "baseUrl";
        static final String RESOURCE_OWNER_URL = "resource_owner_url";
        static final String LOGOUT_URL = "logout_url";
        static final String AUTHORIZATION_URL = "authorizationUrl";
    }
}
