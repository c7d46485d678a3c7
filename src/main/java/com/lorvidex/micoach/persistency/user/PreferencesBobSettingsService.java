/*
 * Keeps a flat string-to-string settings map in the private "user_settings" preferences file, with
 * a single instance shared by the injector. Reads copy every stored value into a new map as text,
 * and writes replace the whole content of the file with the given map.
 */
package com.lorvidex.micoach.persistency.user;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link BobSettingsService} over a shared preferences file.
 */
@Singleton
public class PreferencesBobSettingsService implements BobSettingsService {

    private static final String PREFERENCES_NAME = "user_settings";

    private final SharedPreferences preferences;

    @Inject
    public PreferencesBobSettingsService(Application application) {
        this.preferences = application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public Map<String, String> getSettings() {
        Map<String, String> settings = new HashMap<String, String>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // A value stored as a non-string comes back as its String.valueOf text; for example,
            // an int 5 is returned as "5".
            settings.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return settings;
    }

    @Override
    public void saveSettings(Map<String, String> settings) {
        // Calling clear() first means keys missing from the given map are removed rather than
        // kept, and an empty map empties the file.
        SharedPreferences.Editor editor = preferences.edit().clear();
        for (Map.Entry<String, String> entry : settings.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // apply writes to disk in the background, while the in-memory preferences show the new
        // values at once.
        editor.apply();
    }
}
