/*
 * Supplies the app-private SharedPreferences file named autoshare for injection; each get call
 * asks the Context again, and Android returns the same instance for the same name.
 */
package com.lorvidex.micoach.persistency.autoshare;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Inject;
import com.google.inject.Provider;

public class AutoSharePreferencesProvider implements Provider<SharedPreferences> {

    private static final String PREF_NAME = "autoshare";
    private Context context;

    @Inject
    public AutoSharePreferencesProvider(Context context) {
        this.context = context;
    }

    @Override
    public SharedPreferences get() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
