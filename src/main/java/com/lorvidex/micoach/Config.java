/*
 * Holds the application's server URLs, API keys, credentials and related settings, which RoboGuice
 * fills: configType through @Inject and most strings through @InjectResource from string
 * resources. Each getter returns the current field value and each setter overwrites it, so values
 * can be replaced at run time after injection. useHttp and authCredentials have no resource and
 * stay false and null until their setters are called.
 */
package com.lorvidex.micoach;

import com.lorvidex.micoach.client.service.configuration.ConfigType;
import com.lorvidex.micoach.client.service.configuration.Configuration;
import com.google.inject.Inject;

import roboguice.inject.InjectResource;

/**
 * Implements the {@link Configuration} interface to hold configuration
 * parameters fixed for the application
 */
public final class Config implements Configuration
{
    /**
     * Resolved from the injector's binding for ConfigType, not from a resource.
     */
    @Inject
    private ConfigType configType;

    @InjectResource(R.string.serverURL)
    private String serverUrl;

    @InjectResource(R.string.faqForumURL)
    private String forumUrl;

    @InjectResource(R.string.tourURL)
    private String tourUrl;

    @InjectResource(R.string.registrationURL)
    private String registrationUrl;

    @InjectResource(R.string.flurryApiKey)
    private String flurryKey;

    @InjectResource(R.string.blogUrl)
    private String blogUrl;

    /**
     * No resource backs this flag; only setUseHttp changes it from false.
     */
    private boolean useHttp;

    @InjectResource(R.string.serverURLv2)
    private String serverUrlV2;

    @InjectResource(R.string.serverv2ApiKey)
    private String serverV2ApiKey;

    @InjectResource(R.string.legalURL)
    private String legalUrl;

    @InjectResource(R.string.serverv3Password)
    private String serverV3Password;

    @InjectResource(R.string.serverv3User)
    private String serverV3User;

    @InjectResource(R.string.serverURLv3)
    private String serverV3Url;

    @InjectResource(R.string.serverv3ApiKey)
    private String serverv3ApiKey;

    /**
     * Filled only through setAuthCredentials, so getAuthCredentials returns null until then.
     */
    private String authCredentials;

    @InjectResource(R.string.serverAutoShareAuthenticate)
    private String autoShareAuthenticate;

    @InjectResource(R.string.serverAssetsUrl)
    private String serverAssetsUrl;

    @Override
    public ConfigType getConfigType()
    {
        return configType;
    }

    /**
     * serverUrl, forumUrl, tourUrl, registrationUrl, flurryKey and blogUrl are each read straight
     * from their field, so they are null on an instance that injection has not run on.
     */
    @Override
    public String getServerUrl()
    {
        return serverUrl;
    }

    @Override
    public String getForumUrl()
    {
        return forumUrl;
    }

    @Override
    public String getTourUrl()
    {
        return tourUrl;
    }

    @Override
    public String getRegistrationUrl()
    {
        return registrationUrl;
    }

    @Override
    public String getFlurryKey()
    {
        return flurryKey;
    }

    @Override
    public String getBlogUrl()
    {
        return blogUrl;
    }

    @Override
    public String toString() {
        // Only configType and four URLs are printed; the keys, password, user and credentials are
        // left out of the text.
        return "Config [configType=" + configType + ", serverUrl=" + serverUrl + ", forumUrl=" + forumUrl +
                ", tourUrl=" + tourUrl + ", registrationUrl=" + registrationUrl + "]";
    }

    /**
     * Setters replace whatever injection put in the field, with no check for null or for URL
     * format.
     */
    @Override
    public void setConfigType(ConfigType configType)
    {
        this.configType = configType;
    }

    @Override
    public void setServerUrl(String serverUrl)
    {
        this.serverUrl = serverUrl;
    }

    @Override
    public void setForumUrl(String forumUrl)
    {
        this.forumUrl = forumUrl;
    }

    @Override
    public void setTourUrl(String tourUrl)
    {
        this.tourUrl = tourUrl;
    }

    @Override
    public void setRegistrationUrl(String registrationUrl)
    {
        this.registrationUrl = registrationUrl;
    }

    @Override
    public void setFlurryKey(String flurryKey)
    {
        this.flurryKey = flurryKey;
    }

    @Override
    public void setBlogUrl(String blogUrl)
    {
        this.blogUrl = blogUrl;
    }

    @Override
    public void setUseHttp(boolean useHttp)
    {
        this.useHttp = useHttp;
    }

    @Override
    public boolean isUseHttp()
    {
        return useHttp;
    }

    @Override
    public String getServerUrlV2()
    {
        return serverUrlV2;
    }

    @Override
    public void setServerUrlV2(String serverUrlv2)
    {
        this.serverUrlV2 = serverUrlv2;
    }

    @Override
    public String getServerV2ApiKey()
    {
        return serverV2ApiKey;
    }

    @Override
    public void setServerV2ApiKey(String serverV2ApiKey)
    {
        this.serverV2ApiKey = serverV2ApiKey;
    }

    /**
     * The V3 URL, user, password and API key come from four separate resources and are changed
     * independently; no setter keeps them consistent with one another.
     */
    @Override
    public String getServerV3Url()
    {
        return serverV3Url;
    }

    @Override
    public String getServerV3User()
    {
        return serverV3User;
    }

    @Override
    public String getServerV3Password()
    {
        return serverV3Password;
    }

    @Override
    public void setServerV3Url(String serverv3Url)
    {
        this.serverV3Url = serverv3Url;

    }

    @Override
    public void setServerV3User(String serverV3User)
    {
        this.serverV3User = serverV3User;
    }

    @Override
    public void setServerV3Password(String serverV3Password)
    {
        this.serverV3Password = serverV3Password;
    }

    @Override
    public String getServerV3ApiKey()
    {
        // The getter and setter for the V3 API key read and write serverv3ApiKey directly.
        return serverv3ApiKey;
    }

    @Override
    public void setServerV3ApiKey(String apiKey)
    {
        serverv3ApiKey = apiKey;
    }

    @Override
    public void setAuthCredentials(String stringValue)
    {
        authCredentials = stringValue;
    }

    /* (non-Javadoc)
     * @see com.lorvidex.micoach.client.service.configuration.Configuration#getLegalUrl()
     */
    @Override
    public String getLegalUrl()
    {
        // Injected from the legalURL resource; setLegalUrl replaces it.
        return legalUrl;
    }

    /* (non-Javadoc)
     * @see com.lorvidex.micoach.client.service.configuration.Configuration#setLegalUrl(java.lang.String)
     */
    @Override
    public void setLegalUrl(String legalUrl)
    {
        this.legalUrl = legalUrl;
    }

    @Override
    public String getAuthCredentials()
    {
        // Returns the stored value unchanged, null included.
        return (authCredentials == null) ? null : authCredentials;
    }

    @Override
    public String getAutoShareAuthenticate()
    {
        return autoShareAuthenticate;
    }

    @Override
    public void setAutoShareAuthenticate(String autoShareAuthenticate)
    {
        this.autoShareAuthenticate = autoShareAuthenticate;
    }

    @Override
    public String getAssetsUrl()
    {
        // The getter and setter are named for the assets URL while the field is serverAssetsUrl,
        // injected from the resource of the same name.
        return serverAssetsUrl;
    }

    @Override
    public void setAssetsUrl(String assetsUrl)
    {
        this.serverAssetsUrl = assetsUrl;
    }
}
