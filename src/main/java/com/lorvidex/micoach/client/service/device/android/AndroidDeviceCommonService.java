package com.lorvidex.micoach.client.service.device.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorvidex.micoach.client.service.configuration.Configuration;
import com.lorvidex.micoach.client.store.service.DeviceCommonService;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.utils.UtilsString;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

/**
 * Device common service implementation for use in Android OS.
 * 
 */

public final class AndroidDeviceCommonService implements DeviceCommonService {

    private static final String DEFAULT_LANGUAGE_CODE = "en";
    /**
     * This is a regex for replaceAll with escaped braces, so it matches the literal placeholder
     * {lang_code}.
     */
    private static final String LANG_CODE = "\\{lang_code\\}";
    /**
     * All preferences share one file, so clearAllPreferences wipes every key in it.
     */
    private static final String PREF_FILE = "AdidasPrefs";

    private static final Map<String, String> LANGUAGE_CODE_MAP = createLanguageCodeMap();

    private Context context;
    private LanguageCodeProvider languageCodeProvider;
    private final Configuration config;

    /**
     * Creates the common service with all of its necessary collaborators.
     * 
     * @param context
     *            the Android context; needed to access
     *            {@link SharedPreferences}s
     * @param languageCodeProvider
     *            provides the two-character language code for the current
     *            locale
     * @param config
     *            the configuration from which the common service obtains the
     *            URLs it returns to clients
     */
    @Inject
    public AndroidDeviceCommonService(Application context,
            LanguageCodeProvider languageCodeProvider, Configuration config) {
        this.context = context;
        this.languageCodeProvider = languageCodeProvider;
        this.config = config;
    }

    private static Map<String, String> createLanguageCodeMap() {
        Map<String, String> languageCodeMap = new HashMap<>();

        // a few are straightforward one-to-one mappings
        languageCodeMap.put("us", "en");
        languageCodeMap.put("uk", "en");
        languageCodeMap.put("de", "de");
        languageCodeMap.put("fr", "fr");
        languageCodeMap.put("it", "it");
        languageCodeMap.put("es", "es");
        languageCodeMap.put("ja", "ja");
        languageCodeMap.put("ko", "ko");

        // Chinese variants map to zh and zh_hk
        languageCodeMap.put("cn", "zh");
        languageCodeMap.put("hk", "zh_hk");
        languageCodeMap.put("br", "pt");
        languageCodeMap.put("ru", "ru");

        // all others default to English at the end of
        // mapToWebsiteLangCode()

        return languageCodeMap;
    }

    /**
     * Example: "us" gives "en" and "hk" gives "zh_hk". An unmapped or null code gives "en",
     * because HashMap.get returns null for it.
     */
    private static String mapToWebsiteLangCode(String adidasLangCode) {
        // use default code as EN if other translation are not available
        String code = LANGUAGE_CODE_MAP.get(adidasLangCode);
        if (code == null) {
            code = DEFAULT_LANGUAGE_CODE;
        }
        return code;
    }

    @Override
    public synchronized void clearAllPreferences() {
        // apply() writes asynchronously, and synchronized only orders calls on this instance.
        SharedPreferences prefs = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

    @Override
    public String getFullKnowledgeBaseUrl() {
        String url = config.getForumUrl();
        // The mapped codes contain no '$' or '\', so they go into the replacement string
        // literally. getForumUrl must not return null.
        return url.replaceAll(LANG_CODE,
                mapToWebsiteLangCode(languageCodeProvider.getLanguageCode()));
    }

    @Override
    public String getServerUrl() {
        // The %1 token is filled with the configured server address.
        final String HANDSET_URL = "https://%1/micoach/handsetinterface/hs_interface.php";

        // Pre-process the String, to allow for any URL mode switches.
        String retval = UtilsString.paramText(HANDSET_URL, "%1",
                config.getServerUrl());
        // Switches the scheme to plain HTTP when the configuration asks for it.
        if (config.isUseHttp()) {
            retval = retval.replace("https:", "http:");
        }

        return retval;
    }

    @Override
    public synchronized String getPreference(long key) {
        // Long keys are stored as decimal strings, for example 42 becomes "42"; a missing key
        // returns null.
        SharedPreferences prefs = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return prefs.getString(Long.toString(key), null);
    }

    @Override
    public synchronized void setPreference(long key, String newValue) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Long.toString(key), newValue);
        editor.apply();
    }

}
