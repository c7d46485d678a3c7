/*
 * Stores string values under integer keys in a private SharedPreferences file shared by all
 * instances.
 */
package com.lorvidex.micoach.persistency;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Inject;

public class Preferences {

    private static final String PREFS_NAME = "miCoachPreferences";
    private final SharedPreferences sharedPreferences;
    
    @Inject
    public Preferences(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
    
    public String getString(int key, String defaultValue) {
        // Integer keys are stored as their decimal text, so key 42 reads and writes the entry
        // named "42".
        return sharedPreferences.getString(String.valueOf(key), defaultValue);
    }

    public void saveString(int key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, without
        // reporting failure.
        sharedPreferences.edit().putString(String.valueOf(key), value).apply();
    }

    public void removeKey(int key) {
        sharedPreferences.edit().remove(String.valueOf(key)).apply();
    }

    public void clear() {
        // Only entries in this preferences file are removed.
        sharedPreferences.edit().clear().apply();
    }
}
