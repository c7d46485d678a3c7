package com.lorvidex.micoach.client.service.configuration;

/**
 * The Interface Configuration.
 */
public interface Configuration {

    /**
     * Gets the assets url.
     * 
     * @return the assets url
     */
    String getAssetsUrl();

    /**
     * Gets the auth credentials.
     * 
     * @return the auth credentials
     */
    String getAuthCredentials();

    /**
     * Gets the auto share authenticate.
     * 
     * @return the auto share authenticate
     */
    String getAutoShareAuthenticate();

    /**
     * Gets the blog url.
     * 
     * @return the blog url
     */
    String getBlogUrl();

    /**
     * Gets the config type.
     * 
     * @return the config type
     */
    ConfigType getConfigType();

    /**
     * Gets the flurry key.
     * 
     * @return the flurry key
     */
    String getFlurryKey();

    /**
     * Gets the forum url.
     * 
     * @return the forum url
     */
    String getForumUrl();

    /**
     * Gets the legal url.
     * 
     * @return the legal url
     */
    String getLegalUrl();

    /**
     * Gets the registration url.
     * 
     * @return the registration url
     */
    String getRegistrationUrl();

    /**
     * Gets the server url.
     * 
     * @return the server url
     */
    String getServerUrl();

    /**
     * Gets the server url v2.
     * 
     * @return the server url v2
     */
    String getServerUrlV2();

    /**
     * Gets the server v2 api key.
     * 
     * @return the server v2 api key
     */
    String getServerV2ApiKey();

    /**
     * Gets the server v3 api key.
     * 
     * @return the server v3 api key
     */
    String getServerV3ApiKey();

    /**
     * Gets the server v3 password.
     * 
     * @return the server v3 password
     */
    String getServerV3Password();

    /**
     * Gets the server v3 url.
     * 
     * @return the server v3 url
     */
    String getServerV3Url();

    /**
     * Gets the server v3 user.
     * 
     * @return the server v3 user
     */
    String getServerV3User();

    /**
     * Gets the tour url.
     * 
     * @return the tour url
     */
    String getTourUrl();

    /**
     * Checks if http should be used (instead of https).
     * 
     * @return true, if is use http
     */
    boolean isUseHttp();

    /**
     * Sets the assets url.
     * 
     * @param assetsUrl
     *            the new assets url
     */
    void setAssetsUrl(String assetsUrl);

    /**
     * Sets the auth credentials.
     * 
     * @param authCredentials
     *            the new auth credentials
     */
    void setAuthCredentials(String authCredentials);

    /**
     * Sets the auto share authenticate.
     * 
     * @param autoShareAuthenticate
     *            the new auto share authenticate
     */
    void setAutoShareAuthenticate(String autoShareAuthenticate);

    /**
     * Sets the blog url.
     * 
     * @param blogURL
     *            the new blog url
     */
    void setBlogUrl(String blogURL);

    /**
     * Sets the config type.
     * 
     * @param configType
     *            the new config type
     */
    void setConfigType(ConfigType configType);

    /**
     * Sets the flurry key.
     * 
     * @param flurryKey
     *            the new flurry key
     */
    void setFlurryKey(String flurryKey);

    /**
     * Sets the forum url.
     * 
     * @param forumUrl
     *            the new forum url
     */
    void setForumUrl(String forumUrl);

    /**
     * Sets the legal url.
     * 
     * @param legalUrl
     *            the new legal url
     */
    void setLegalUrl(String legalUrl);

    /**
     * Sets the registration url.
     * 
     * @param registrationUrl
     *            the new registration url
     */
    void setRegistrationUrl(String registrationUrl);

    /**
     * Sets the server url.
     * 
     * @param serverURL
     *            the new server url
     */
    void setServerUrl(String serverURL);

    /**
     * Sets the server url v2.
     * 
     * @param serverURLV2
     *            the new server url v2
     */
    void setServerUrlV2(String serverURLV2);

    /**
     * Sets the server v2 api key.
     * 
     * @param serverV2ApiKey
     *            the new server v2 api key
     */
    void setServerV2ApiKey(String serverV2ApiKey);

    /**
     * Sets the server v3 api key.
     * 
     * @param serverV3ApiKey
     *            the new server v3 api key
     */
    void setServerV3ApiKey(String serverV3ApiKey);

    /**
     * Sets the server v3 password.
     * 
     * @param serverV3Password
     *            the new server v3 password
     */
    void setServerV3Password(String serverV3Password);

    /**
     * Sets the server v3 url.
     * 
     * @param serverV3URL
     *            the new server v3 url
     */
    void setServerV3Url(String serverV3URL);

    /**
     * Sets the server v3 user.
     * 
     * @param serverV3User
     *            the new server v3 user
     */
    void setServerV3User(String serverV3User);

    /**
     * Sets the tour url.
     * 
     * @param tourUrl
     *            the new tour url
     */
    void setTourUrl(String tourUrl);

    /**
     * Sets the use http (instead of https).
     * 
     * @param useHttp
     *            the new use http
     */
    void setUseHttp(boolean useHttp);
}
