package com.lorvidex.micoach.ui.models;

import android.content.Context;

import java.util.Locale;

/**
 * A country offered in the sign-up country list: its ISO code, shown by its name in the app's
 * language.
 */
public class CountryCode {

    private final String countryCode;
    private final String displayName;

    public CountryCode(Context context, String countryCode) {
        this.countryCode = countryCode;
        Locale appLocale = context.getResources().getConfiguration().locale;
        this.displayName = new Locale("", countryCode).getDisplayCountry(appLocale != null ? appLocale : Locale.getDefault());
    }

    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CountryCode && countryCode.equals(((CountryCode) other).countryCode);
    }

    @Override
    public int hashCode() {
        return countryCode.hashCode();
    }

    @Override
    public String toString() {
        return displayName;
    }
}
