package com.lorvidex.micoach.client.store.service;

/**
 * Device-wide preferences and server addresses.
 */
public interface DeviceCommonService {

    /**
     * Removes all stored preferences.
     */
    void clearAllPreferences();

    /**
     * @return the address of the knowledge base
     */
    String getFullKnowledgeBaseUrl();

    /**
     * @return the address of the server
     */
    String getServerUrl();

    /**
     * @return the preference stored under the key, or null
     */
    String getPreference(long key);

    /**
     * Stores a preference under the key.
     */
    void setPreference(long key, String newValue);
}
