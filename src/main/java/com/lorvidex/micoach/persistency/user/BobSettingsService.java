package com.lorvidex.micoach.persistency.user;

import com.google.inject.ImplementedBy;

import java.util.Map;

/**
 * The user settings exchanged with the server's user settings service, as name and value pairs.
 */
@ImplementedBy(PreferencesBobSettingsService.class)
public interface BobSettingsService {

    /**
     * @return the stored settings
     */
    Map<String, String> getSettings();

    /**
     * Replaces the stored settings with the given ones.
     */
    void saveSettings(Map<String, String> settings);
}
