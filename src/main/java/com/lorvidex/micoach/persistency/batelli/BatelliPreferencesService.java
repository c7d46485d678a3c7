package com.lorvidex.micoach.persistency.batelli;

import com.lorvidex.micoach.client.store.domain.batelli.BatelliPreferences;

/**
 * Service for accessing BatelliPreferences
 */
public interface BatelliPreferencesService
{

    /**
     * Loads stored state of preferences.
     *
     * @return stored preferences
     */
    BatelliPreferences loadPreferences();

    /**
     * Saves state of preferences.
     *
     * @param preferences to save
     */
    void savePreferences( BatelliPreferences preferences );

    /**
     * Saves state of preferences without marking them as dirty.
     *
     * @param preferences to save
     */
    void savePreferencesWithoutSetDirty( BatelliPreferences preferences );

    /**
     * Saves state of preferences without uploading them.
     *
     * @param preferences to save
     */
    void savePreferencesWithoutUpload( BatelliPreferences preferences );

    /**
     * Resets preferences.
     */
    void resetPreferences();

}
