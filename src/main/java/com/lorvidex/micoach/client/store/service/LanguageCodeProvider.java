package com.lorvidex.micoach.client.store.service;

import java.util.Locale;

/**
 * Contract for keeping the stored language code, device locale and measurement system. Language
 * codes use the <language>_<country> form, for example en_GB, as written by setLangCode and
 * returned by getLanguageCode.
 */
public interface LanguageCodeProvider
{

    /**
     * @param locale
     *            - current device language code in format <language>_<country>
     */
    void setLangCode(String locale);

    /**
     * Get language code stored
     * 
     * @return current language code in format <language>_<country>
     */
    String getLanguageCode();
    
    
    /**
     * Returns true if for the given locale the measurement
     * system is metric (kilograms, meters..)
     */
    boolean isMetricLocale(Locale locale);
    
    /**
     * Gets device default locale 
     */
    Locale getDeviceLocale();

    /**
     * 
     * Saves device default locale 
     */
    void saveDeviceLocale(Locale locale);

    /**
     * Set measurement system based on provided locale: metric (kilograms, meters..) or english
     * 
     * @param locale
     */
    void setIsDeviceMetricSystem(Locale locale);

    /**
     * Is language code is English or not
     * 
     * @return true if language is English
     */
    boolean isEnglish();
}
