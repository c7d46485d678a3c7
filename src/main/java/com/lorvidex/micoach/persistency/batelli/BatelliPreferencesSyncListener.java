package com.lorvidex.micoach.persistency.batelli;

import com.lorvidex.micoach.sensor.batelli.SettingsMetricsFragment;

/**
 * Told by a wristband settings page when its changes are to be stored.
 */
public interface BatelliPreferencesSyncListener {

    /**
     * Stores the wristband preferences as edited.
     */
    void saveBatelliPreferences();

    /**
     * Removes a metrics page.
     */
    void removeFragment(SettingsMetricsFragment fragment);
}
