/*
 * Sets the app language, either automatically from the language service's default locale or from a
 * list the user taps. init tries auto-selection first; if that applies a supported code, the
 * activity finishes at once. Otherwise noAutoSelect is set and kept in saved instance state, so a
 * recreated screen shows the list without trying again. onLanguageSelected is the shared path for
 * both cases: it stores the code in the provider and local settings, pushes the locale into the
 * resources and the JVM default, then starts the login screen.
 */
package com.lorvidex.micoach.ui.startup;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lorvidex.micoach.Logging;
import com.lorvidex.micoach.client.service.util.FlurryUtil;
import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.i18n.LanguageService;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.login.LoginActivity;
import com.lorvidex.ui.adapters.AdidasIndexableAdapter;
import com.lorvidex.micoach.ui.lib.widget.AdidasIndexableListView;
import com.lorvidex.ui.widget.extension.base.AdidasRoboActivity;
import com.google.inject.Inject;

import de.akquinet.android.androlog.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

public class LanguageSelectionActivity extends AdidasRoboActivity {
    public static final String EXTRA_SKIP_AUTOSELECT = "skipAutoSelect";
    private static final Logger LOGGER = LoggerFactory.getLogger(LanguageSelectionActivity.class);

    @Inject
    private LanguageService languageService;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private FlurryUtil flurryUtil;

    @InjectView(R.id.language_picker_listview)
    private AdidasIndexableListView languagePickerListview;

    /**
     * True once auto-selection was skipped or found no match; written in onSaveInstanceState and
     * read back through skipAutoSelect.
     */
    private boolean noAutoSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideActionBar();
        setContentView(R.layout.activity_language_picker);

        init(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(EXTRA_SKIP_AUTOSELECT, noAutoSelect);
    }

    private void init(Bundle savedInstanceState) {
        Locale currentLocale = languageService.getDefaultLocale();

        // Because of the short-circuit, autoSelectLanguage is not called when the saved state asks
        // to skip it; the list is built in either case.
        if (skipAutoSelect(savedInstanceState) || !autoSelectLanguage(currentLocale)) {
            noAutoSelect = true;
        }
        initListView();
    }

    private void initListView() {
        List<String> languages = new ArrayList<String>();
        // The click listener uses row positions as indexes into LanguageService.LANGUAGE_CODES and
        // LOCALES, so this resource array has to keep the same order as those arrays and be no
        // longer than them.
        String[] listEntries = getResources().getStringArray(R.array.Languages);
        languages.addAll(Arrays.asList(listEntries));
        AdidasIndexableAdapter<String> languageAdapter = new AdidasIndexableAdapter<String>(this, languages);
        languagePickerListview.setAdapter(languageAdapter);
        languagePickerListview.setOnItemClickListener(listener);
    }

    private boolean skipAutoSelect(Bundle savedInstance) {
        boolean result = false;
        // A null bundle means a fresh start, so auto-selection is tried.
        if (savedInstance != null) {
            result = savedInstance.getBoolean(EXTRA_SKIP_AUTOSELECT, false);
        }
        return result;
    }

    private boolean autoSelectLanguage(Locale autoLocale) {
        boolean result = false;
        if (autoLocale != null) {
            LOGGER.info("Auto locale found: {}.", autoLocale);
            String languageCode = languageService.getLanguageCodeForSystemLocale(autoLocale);
            // A code that the service returns but that is not in LANGUAGE_CODES counts as no
            // match, and the list is left for the user.
            if ((languageCode != null) && Arrays.asList(LanguageService.LANGUAGE_CODES).contains(languageCode)) {
                onLanguageSelected(languageCode, autoLocale);
                // Finishing after login has been started keeps this screen off the back stack.
                finish();
                result = true;
            }
        }
        return result;
    }

    private void onLanguageSelected(String languageCode, Locale locale) {
        languageCodeProvider.setLangCode(languageCode);
        Log.d("lang", "fCurrLangCode new   : " +languageCodeProvider.getLanguageCode());
        flurryUtil.logSingleParam(Logging.START_LANGUAGE_CHOICE, Logging.PARAM_NAME_LANAGE_CHOICE, languageCodeProvider.getLanguageCode());
        // The static locale is shared application-wide, and the configuration below is built from
        // it.
        OurApplication.s_Locale = locale;
        Configuration config = new Configuration();
        config.locale = OurApplication.s_Locale;
        Log.d("lang", "config.local: " + config.locale);

        // The fresh Configuration carries only the chosen locale; it is applied to both this
        // context's resources and the system resources, using the current display metrics.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        Resources.getSystem().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        localSettingsService.setLanguageCode(languageCodeProvider.getLanguageCode());

        // Makes later calls in the process that rely on the default locale follow the chosen
        // language.
        Locale.setDefault(OurApplication.s_Locale);

        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String languageCode = LanguageService.LANGUAGE_CODES[position];
            Locale locale = LanguageService.LOCALES[position];
            onLanguageSelected(languageCode, locale);
        }
    };
}
