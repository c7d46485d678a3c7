package com.lorvidex.micoach.utils;

import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies a locale to a resources configuration.
 */
public final class LocaleUtils {

    private LocaleUtils() {
    }

    /**
     * Sets the locale, and with it the layout direction, on the configuration in place.
     */
    public static void setLocale(Configuration configuration, Locale locale) {
        configuration.setLocale(locale);
    }
}
