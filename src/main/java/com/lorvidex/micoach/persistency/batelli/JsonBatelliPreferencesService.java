/*
 * Loads, saves and clears Batelli preferences by delegating to a shared-preferences helper, and
 * substitutes defaults on load when nothing is stored. Each save variant forwards to the helper
 * method of the same name. Resetting clears storage, so the next load falls back to defaults.
 */
package com.lorvidex.micoach.persistency.batelli;

import com.lorvidex.micoach.client.store.domain.batelli.BatelliPreferences;
import com.google.inject.Inject;

/**
 * JSON implementation of BatelliPreferencesService
 * 
 */
public class JsonBatelliPreferencesService implements BatelliPreferencesService
{
    private BatelliSharedPreferencesHelper sharedPreferencesHelper;
    
    private BatelliDefaults defaults;
    
    /**
     * Constructor
     * 
     * @param sharedPreferencesHelper
     *            the shared preferences helper to use to load and save the
     *            preferences
     * @param defaults
     *            the class used to provide the default preferences in case none
     *            are found
     */
    @Inject
    public JsonBatelliPreferencesService(BatelliSharedPreferencesHelper sharedPreferencesHelper,
            BatelliDefaults defaults)
    {
        this.sharedPreferencesHelper = sharedPreferencesHelper;
        this.defaults = defaults;
    }
    
    @Override
    public BatelliPreferences loadPreferences()
    {
        // A null from the helper means nothing is stored; defaults are then returned but not
        // saved, so every such load asks the defaults object again until preferences are saved.
        BatelliPreferences preferences = sharedPreferencesHelper.loadPreferences();
        
        if (preferences == null)
        {
            preferences = createDefault();
        }
        return preferences;
    }
    
    @Override
    public void savePreferences(BatelliPreferences preferences)
    {
        sharedPreferencesHelper.savePreferences( preferences );
    }
    
    @Override
    public void resetPreferences()
    {
        // After clearing, loadPreferences returns the defaults.
        sharedPreferencesHelper.clearPreferences();
    }
    
    private BatelliPreferences createDefault()
    {
        return defaults.preferences();
    }
    
    @Override
    public void savePreferencesWithoutSetDirty(BatelliPreferences preferences)
    {
        sharedPreferencesHelper.savePreferencesWithoutSetDirty( preferences );
    }
    
    @Override
    public void savePreferencesWithoutUpload(BatelliPreferences preferences)
    {
        sharedPreferencesHelper.savePreferencesWithoutUpload( preferences );
    }
}
