/*
 * Supplies the app's language code and device locale settings, reading and writing them through
 * LocalSettingsService. The language code is cached in memory after the first non-empty read. The
 * device locale and the unit preferences are written to settings on each call. The unit system
 * comes from the locale's country: US, Myanmar and Liberia give imperial, and every other country
 * gives metric.
 */
package com.lorvidex.micoach.client.service.i18n;

import android.text.TextUtils;

import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.utils.UnitFormatter;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Locale;

@Singleton
public class MiCoachLanguageCodeProvider implements LanguageCodeProvider {

    private static final String LIBERIA_LANGUAGE_CODE = "LR";

    private static final String MYANMAR_LANGUAGE_CODE = "MM";

    /**
     * Empty means not loaded yet; getLanguageCode retries settings on every call until it gets a
     * non-empty value.
     */
    private String langCode = "";

    private LocalSettingsService localSettingsService;

    @Inject
    public MiCoachLanguageCodeProvider(LocalSettingsService localSettingsService) {
        this.localSettingsService = localSettingsService;
    }

    @Override
    public String getLanguageCode() {
        // TextUtils.isEmpty treats null as empty, so setLangCode(null) also forces a reload from
        // settings.
        if (TextUtils.isEmpty(langCode)) {
            String codeFromLocalSettings = localSettingsService.getLanguageCode();
            langCode = (codeFromLocalSettings == null) ? "" : codeFromLocalSettings;
        }
        return langCode;
    }

    @Override
    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    @Override
    public boolean isEnglish() {
        // Lower-cases before matching, so "US" and "uk-x" count as English while "en" does not.
        String code = (getLanguageCode() != null) ? getLanguageCode().toLowerCase() : null;
        return code != null && code.matches("^u[ks].*$");
    }

    @Override
    public void setIsDeviceMetricSystem(Locale locale) {
        // Every unit preference gets the same system; for example, a locale with country GB sets
        // all of them to METRIC.
        boolean isMetric = isMetricLocale(locale);
        final UnitsOfMeasurement unit = (isMetric) ? UnitsOfMeasurement.METRIC : UnitsOfMeasurement.IMPERIAL;

        localSettingsService.setDistanceUnitPreference(unit);
        localSettingsService.setHeightUnitPreference(unit);
        localSettingsService.setWeightUnitPreference(unit);
        localSettingsService.setSfWorkoutWeightUnitPreference(unit);
        localSettingsService.setDistanceUnitPreference(unit);
    }

    @Override
    public boolean isMetricLocale(Locale locale) {
        // Liberia and Myanmar both use imperial units.
        boolean isMetric = true;
        // Only the country part is compared; a locale with language en and no country is treated
        // as metric.
        if (locale.getCountry().equals(Locale.US.getCountry())
                || locale.getCountry().equals(MYANMAR_LANGUAGE_CODE)
                || locale.getCountry().equals(LIBERIA_LANGUAGE_CODE)) {
            isMetric = false;
        }
        return isMetric;
    }

    @Override
    public void saveDeviceLocale(Locale locale) {
        // Stores language and country separately so that getDeviceLocale can rebuild the locale
        // from them.
        localSettingsService.setDeviceLanguageCode(locale.getLanguage());
        localSettingsService.setDeviceCountryCode(locale.getCountry());

        // set the locale related UnitFormatter data
        UnitFormatter.initializeFromLocale(locale);
    }

    @Override
    public Locale getDeviceLocale() {
        return new Locale(localSettingsService.getDeviceLanguageCode(),
                localSettingsService.getDeviceCountryCode());
    }
}
