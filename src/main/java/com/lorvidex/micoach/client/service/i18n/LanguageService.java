package com.lorvidex.micoach.client.service.i18n;

import android.content.Context;

import com.google.inject.Inject;

import java.util.Locale;

/**
 * LOCALES, LANGUAGE_CODES and LANGUAGE_COUNTRY are parallel arrays: the same index means the same
 * locale in each. Add, remove or reorder entries in all three together.
 */
public class LanguageService {

    /**
     * This is a locale to describe the Hong Kong region.
     */
    public static final Locale HK_LOCALE = new Locale("zh", "HK", "");
    
    /**
     * Supported locales.
     */
    public static final Locale[] LOCALES = new Locale[]{ 
        Locale.US, 
        Locale.UK,
        Locale.GERMAN,
        Locale.FRENCH,
        new Locale("es"),
        Locale.ITALIAN,
        new Locale("pt"),
        new Locale("ru"),
        Locale.JAPANESE,
        Locale.CHINA,
        Locale.TAIWAN,
        Locale.KOREAN,
        HK_LOCALE
    };
    
    /**
     * Supported custom locale code mappings.
     */
    public static final String[] LANGUAGE_CODES = new String[]{ 
        "us", // US 
        "uk", // UK 
        "de", // Germany,
        "fr", // French
        "es", // Spain
        "it", // Italian
        "br", // Brazil
        "ru", // Russian
        "ja", // Japanese
        "cn", // Mainland China
        "tw", // Taiwan
        "ko", // Korean
        "hk"  // Hong Kong
    };

    /**
     * Supported language and country mappings.
     */
    public static final String[] LANGUAGE_COUNTRY = new String[] {
        "en",    // US
        "en",    // UK
        "de",    // Germany
        "fr",    // French
        "es",    // Spain
        "it",    // Italian
        "pt",    // Brazil
        "ru",    // Russian
        "ja",    // Japanese
        "zh-CN", // Mainland China
        "zh-TW", // Taiwan
        "ko",    // Korean
        "zh-HK"  // Hong Kong
    };

    @Inject
    private Context context;

    public Locale getDefaultLocale() {
        return context.getResources().getConfiguration().locale;
    }

    public String getLanguageCodeForSystemLocale(Locale locale) {
        return getParitallyMatchingLanguageCode(locale, LANGUAGE_CODES);
    }

    /**
     * Returns a matching code in a list of codes corresponding to a particular {@link Locale}.
     *
     * @param locale System locale.
     *
     * @param codes A list of codes.
     *
     * @return A code matching locale and codes or null if no match found.
     */
    private String getParitallyMatchingLanguageCode(Locale locale, String[] codes) {
        boolean match=false;
        int index=-1;
        int totalNumberOfLocales=LOCALES.length;
        // Linear scan in LOCALES order, and the first match wins. For example, de_AT matches
        // GERMAN and gives "de". en_AU and zh_SG give null, because every English and Chinese
        // entry has a country.
        while (index < (totalNumberOfLocales - 1) && !match) {
            index++;
            match = isMatching(locale, LOCALES[index]);
        }
        // index is only meaningful when match is true. Without a match the result is null.
        return match ? codes[index] : null;
    }

    /**
     * Returns the closest matching {@link Locale} for the given language code.
     *
     * @param lang Mi Coach language code.
     * @return The closest matching locale.
     */
    public static Locale miCoachLangToLocale(String lang) {
        // attempts to find the closest matching locale by language code match.
        for (int i=0; i<LOCALES.length; i++) {
            // Exact, case-sensitive comparison, so "US" or null falls back to LOCALES[0] (US).
            if (LANGUAGE_CODES[i].equals(lang)) {
                return LOCALES[i];
            }
        }

        // if no match is found then return a default (US).
        return LOCALES[0];
    }

    /**
     * Returns the corresponding Mi Coach language code for a supplied {@link Locale}.
     *
     * @param locale System locale.
     * @return Mi Coach language code.
     */
    public static String localeToMiCoachLang(Locale locale) {
        for (int i=0; i<LOCALES.length; i++) {
            // Exact Locale equality with no language-only fallback. de_AT therefore gives the
            // default "uk" here but "de" from getLanguageCodeForSystemLocale.
            if (LOCALES[i].equals(locale)) {
                return LANGUAGE_CODES[i];
            }
        }

        // If no match is found the default (UK code).
        return LANGUAGE_CODES[1];
    }

    /**
     * Determines if a given {@link Locale} is considered to be equivalent to the target
     * {@link Locale}.
     *
     * @param sysLocale System language locale.
     *
     * @param target Locale to compare against.
     *
     * @return True if a match exists otherwise false.
     */
    private boolean isMatching(Locale sysLocale, Locale target) {
        boolean match = sysLocale.equals(target);

        // if no exact match try for just a language match.
        if (!match) {
            String otherCountry = target.getCountry();
            // A language-only match is allowed only against entries without a country. For
            // example, fr_CA matches FRENCH, but en_AU matches neither US nor UK.
            if ("".equals(otherCountry)) {
                match = sysLocale.getLanguage().equals(target.getLanguage());
            }
        }
        return match;
    }

    /**
     * Retrieves the country and language mapping for this locale.
     *
     * @param locale System currently used.
     *
     * @return Language (and country) code, or null if no match found.
     */
    public String getLanguageCountryForSystemLocale(Locale locale) {
        return getParitallyMatchingLanguageCode(locale, LANGUAGE_COUNTRY);
    }
}
