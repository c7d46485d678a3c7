package com.lorvidex.micoach.persistency.user;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Gives the preferences file holding the network session data (tokens and their expiry).
 */
public final class NetworkPreferencesHelper {

    private static final String PREFERENCES_NAME = "network_preferences";

    private NetworkPreferencesHelper() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
