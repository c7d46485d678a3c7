/*
 * Remembers a pending deep-link action in a private preferences file kept apart from other
 * settings, holding the application context so no shorter-lived context is retained.
 */
package com.lorvidex.micoach.persistency;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Inject;

public class UserIndependentPreferencesHelper {
    private static final String FILE_NAME = "userIndependent";
    private static final String DEEP_LINK_ACTION = "deepLinkAction";
    private Context context;

    @Inject
    public UserIndependentPreferencesHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    private SharedPreferences sp() {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void setDeepLinkAction(String deepLinkAction) {
        sp().edit().putString(DEEP_LINK_ACTION, deepLinkAction).apply();
    }

    public String getDeepLinkAction() {
        // An empty string, not null, means no action is stored.
        return sp().getString(DEEP_LINK_ACTION, "");
    }
}
