package com.lorvidex.micoach.ui.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Resolves which theme id an activity should apply.
 */
public class ThemePreferences {
    private static final String PREFS_NAME = "UI_Preferences";
    private static final String THEME_PREF = "UI_Theme";

    /**
     * Gets application specified theme.<br>
     * Priority: user set, default app theme, default value, provided in attributes
     * */
    public static int getPreferredTheme(Context activity, int defaultThemeId) {
        // Zero means no theme, so it triggers the next fallback.
        int theme = 0;
        //try to get default app theme
        try {
            String packageName = activity.getPackageName();
            PackageManager packageManager = activity.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA).applicationInfo;
            theme = applicationInfo.theme;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(theme == 0) {
            theme = defaultThemeId;
        }

        //if theme requested by user, use it
        SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A theme stored under THEME_PREF overrides both the manifest theme and the default.
        return settings.getInt(THEME_PREF, theme);
    }
}
