/*
 * Detects devices running API level 15 or 16 whose manufacturer or model name contains LG.
 */
package com.lorvidex.ui.widget.extension.fixutils;

import android.os.Build;

public final class UiFixUtils {

    public static final String LG_MANUFACTURER = "LG";

    private UiFixUtils() {
    }

    public static boolean isPhoneAffectedByLgBug() {
        // String.contains is case-sensitive, so a name holding only "Lg" or "lg" would not match.
        return android.os.Build.VERSION.SDK_INT < 17
                && android.os.Build.VERSION.SDK_INT > 14
                && (Build.MANUFACTURER.contains(LG_MANUFACTURER) || Build.MODEL.contains(LG_MANUFACTURER));
    }
}
