/*
 * Lets the user pick the app language from the stored narration descriptions, and applies the
 * choice when it changes. onCreateEx builds the adapter and then fills it: one header plus a
 * choice item for each distinct language code. languageCodes and languageIds grow in step, so an
 * item's id is its index in both lists. A click looks up the code by that index and, if it differs
 * from the current one, takes three steps. It updates the language-code provider, the default
 * Locale and the resource configuration, and it stores the code in local settings. Finally it
 * marks the sync manager as language-changed and opens the home screen.
 */
package com.lorvidex.micoach.client.ui.settings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.data.me.SingleAchievementProviderService;
import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.settings.recycler.SettingsChoiceRecyclerItem;
import com.lorvidex.micoach.client.ui.settings.recycler.SettingsHeaderRecyclerItem;
import com.lorvidex.micoach.persistency.narration.NarrationDescriptionService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.home.sync.BaseSyncManager;
import com.lorvidex.micoach.ui.recyclerview.adapters.BaseRecyclerViewAdapter;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import roboguice.inject.InjectView;

public class SettingsLanguageScreen extends AdidasToolbarActivity implements SettingsChoiceRecyclerItem.OnSettingChoiceItemClicked {
    @Inject
    @Named("HomeSyncManager")
    private BaseSyncManager baseSyncManager;
    @Inject
    private NarrationDescriptionService narrationDescriptionService;
    @Inject
    private LanguageCodeProvider languageCodeProvider;
    @Inject
    private LocalSettingsService localSettingsService;
    @Inject
    private SingleAchievementProviderService singleAchievementProviderService;
    @Inject
    private IntentFactory intentFactory;

    @InjectView(R.id.recycler_view)
    private RecyclerView recyclerView;

    private BaseRecyclerViewAdapter adapter;
    /**
     * Parallel to languageIds; index i holds the code of the i-th listed language, and the same i
     * is the choice item's id.
     */
    private List<String> languageCodes;
    private SettingsChoiceRecyclerItem lastSelectedItem;
    private List<Integer> languageIds;
    /**
     * Set only just before setLanguageAndLocale, which reads it as the code to apply.
     */
    private String selectedNarrationLangCode = "";

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        // The result is OK as soon as the screen opens, whether or not a language is then picked.
        setResult(RESULT_OK);

        setTitle(R.string.settings_language);
        init();
        // Needs initRecyclerView to have created the adapter first.
        setupPickerList();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.recycler_view;
    }

    private void init() {
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new BaseRecyclerViewAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void setupPickerList() {
        // Fresh lists on each call keep the indexes in step with the items added after
        // adapter.clear.
        languageCodes = new ArrayList<String>();
        languageIds = new ArrayList<Integer>();

        adapter.clear();
        adapter.add(new SettingsHeaderRecyclerItem(R.string.settings_language, R.string.kSettingsLanguageVoiceStr, R.string.voice_and_language_info, false, false));

        addLanguages();

        adapter.notifyDataSetChanged();
    }

    /**
     * Returns list item title which is then presented in list.
     *
     * @param nextNarration - Narration
     *
     * @return {@code String} language name
     */
    protected String getListItemTitle(NarrationDescription nextNarration) {
        String name = getLanguageName(nextNarration.getLanguageCode());

        // Use adidas language code to determine language name
        return name;
    }

    /**
     * Get a Language name from the given AdiDas language code
     *
     * @param adidasLangCode - adiDas language code
     *
     * @return language name
     */
    private String getLanguageName(final String adidasLangCode) {

        // default option is english (us)
        final String[] localeArray = this.getResources().getStringArray(R.array.Languages);
        // Any code not matched below, including null, falls back to the first array entry. The
        // array indexes are not in branch order, so changing R.array.Languages must keep these
        // positions in step.
        String retval = localeArray[0];

        if ("us".equalsIgnoreCase(adidasLangCode)) {
            retval = localeArray[0];
        } else if ("uk".equalsIgnoreCase(adidasLangCode)) {
            retval = localeArray[1];
        } else if ("de".equalsIgnoreCase(adidasLangCode)) {
            retval = localeArray[2];
        } else if ("fr".equalsIgnoreCase(adidasLangCode)) {
            retval = localeArray[3];
        } else if ("it".equalsIgnoreCase(adidasLangCode)) {
            retval = localeArray[5];
        } else if ("es".equalsIgnoreCase(adidasLangCode)) {
            retval = localeArray[4];
        } else if ("ja".equalsIgnoreCase(adidasLangCode)) {
            retval = localeArray[8];
        } else if ("ko".equalsIgnoreCase(adidasLangCode)) {
            retval = localeArray[11];
        } else if ("cn".equalsIgnoreCase(adidasLangCode)) {
            retval = localeArray[9];
        } else if ("hk".equalsIgnoreCase(adidasLangCode)) {
            retval = localeArray[10];
        } else if ("br".equalsIgnoreCase(adidasLangCode) || "pt".equalsIgnoreCase(adidasLangCode)) {
            retval = localeArray[6];
        } else if ("ru".equalsIgnoreCase(adidasLangCode)) {
            retval = localeArray[7];
        }

        return retval;
    }

    /**
     * Get the Android Locale associated with the given AdiDas language code.
     *
     * @param adidasLangCode - adiDas language code
     *
     * @return android local
     */
    protected Locale getAndroidLocale(final String adidasLangCode) {

        // default locale is en_US
        Locale retval = Locale.US;

        // Codes are compared ignoring case, constant first, so a null code returns the Locale.US
        // default without throwing.
        if ("us".equalsIgnoreCase(adidasLangCode)) {
            retval = Locale.US;
        } else if ("uk".equalsIgnoreCase(adidasLangCode)) {
            retval = Locale.UK;
        } else if ("de".equalsIgnoreCase(adidasLangCode)) {
            retval = Locale.GERMAN;
        } else if ("fr".equalsIgnoreCase(adidasLangCode)) {
            retval = Locale.FRENCH;
        } else if ("it".equalsIgnoreCase(adidasLangCode)) {
            retval = Locale.ITALIAN;
        } else if ("es".equalsIgnoreCase(adidasLangCode)) {
            retval = new Locale("es");
        } else if ("ja".equalsIgnoreCase(adidasLangCode)) {
            retval = Locale.JAPANESE;
        } else if ("ko".equalsIgnoreCase(adidasLangCode)) {
            retval = Locale.KOREAN;
        } else if ("cn".equalsIgnoreCase(adidasLangCode)) {
            retval = Locale.CHINA;
        } else if ("hk".equalsIgnoreCase(adidasLangCode)) {
            // "hk" selects Locale.TAIWAN, and "cn" selects Locale.CHINA.
            retval = Locale.TAIWAN;
        } else if ("br".equalsIgnoreCase(adidasLangCode) || "pt".equalsIgnoreCase(adidasLangCode)) {
            retval = new Locale("pt");
        } else if ("ru".equalsIgnoreCase(adidasLangCode)) {
            retval = new Locale("ru");
        }

        return retval;
    }

    /**
     * Get the AndroidLanguage string associated with the given AdiDas language code
     *
     * @param adidasLangCode - adiDas language code
     *
     * @return android language code
     */
    private String getAndroidLangCode(String adidasLangCode) {
        // The input code comes back unchanged, except that any casing of "es" becomes lowercase
        // "es".
        String retval = adidasLangCode;

        // Handle Spanish
        if ("es".equalsIgnoreCase(adidasLangCode)) {
            retval = "es";
        }

        return retval;
    }

    /**
     * Add the supported languages to picker list.
     */
    private void addLanguages() {
        List<String> names = new ArrayList<String>();

        // Every narration the service returns for a null filter is scanned, in the order given.
        List<NarrationDescription> narrationFiles = narrationDescriptionService.findNarrations(null);

        for (int idx = 0; idx < narrationFiles.size(); idx++) {
            NarrationDescription nextNarration = narrationFiles.get(idx);

            // Narration 1016 is never listed.
            if (nextNarration.getNarrationId() != 1016) {

                // Only the first narration seen for each language code is listed; later ones with
                // the same code are skipped.
                if (isNotDuplicateOrAcceptDuplicate(nextNarration)) {
                    String name = getListItemTitle(nextNarration);
                    names.add(name);
                    languageIds.add(nextNarration.getNarrationId());
                    languageCodes.add(nextNarration.getLanguageCode());
                }
            }
        }

        int len = names.size();
        // Found by looking up the provider's current code in languageCodes; it is -1 if that code
        // is not listed, and then no item starts checked.
        int selectedIndex = getSelectedItemIndex();

        for (int i = 0; i < len; i++) {
            // The fourth argument is true for every item except the last; for example, with 3
            // languages it is true, true, false.
            SettingsChoiceRecyclerItem tmp = new SettingsChoiceRecyclerItem(names.get(i), i, i == selectedIndex, i < len - 1, this);

            if (i == selectedIndex) {
                lastSelectedItem = tmp;
            }

            adapter.add(tmp);
        }
    }

    /**
     * Set the default language & android locale for the App.
     */
    private void setLanguageAndLocale() {
        // The provider is set first because the stored code is read back from it at the end.
        String androidLangCode = getAndroidLangCode(selectedNarrationLangCode);

        this.languageCodeProvider.setLangCode(androidLangCode);

        // Set application locale
        OurApplication.s_Locale = getAndroidLocale(selectedNarrationLangCode);
        // The Locale is stored in the application-wide static, set as the JVM default and pushed
        // into the base context's resources, so later string lookups use the new language.
        Locale.setDefault(OurApplication.s_Locale);
        // Set Configuration
        Configuration config = new Configuration();
        config.setToDefaults();
        config.locale = OurApplication.s_Locale;
        this.getBaseContext().getResources().updateConfiguration(config, this.getBaseContext().getResources().getDisplayMetrics());

        localSettingsService.setLanguageCode(languageCodeProvider.getLanguageCode());

        // Reset the single achievement provider
        singleAchievementProviderService.reset(true);
    }

    /**
     * Returns the index of the currently selected language.
     *
     * @return int
     */
    protected int getSelectedItemIndex() {
        return languageCodes.indexOf(languageCodeProvider.getLanguageCode());
    }

    /**
     * Determines whether current Narration is not yet in the list.
     *
     * @param nextNarration - Narration
     *
     * @return true if narration's language is not yet in the list, false otherwise.
     */
    protected boolean isNotDuplicateOrAcceptDuplicate(NarrationDescription nextNarration) {
        return !languageCodes.contains(nextNarration.getLanguageCode());
    }

    @Override
    public void onSettingChoiceItemClicked(SettingsChoiceRecyclerItem item, int id) {
        // id is the item's index from addLanguages, so it indexes languageCodes directly.
        String selectedLangCode = languageCodes.get(id);

        // Picking the current language does nothing, and the screen stays open.
        if (!languageCodeProvider.getLanguageCode().equals(selectedLangCode)) {
            selectedNarrationLangCode = selectedLangCode;
            setLanguageAndLocale();
            baseSyncManager.setLanguageChanged(true);

            // Opens the home screen with no transition animation; the sync manager has already
            // been flagged so it knows the language changed.
            startActivity(intentFactory.createHomeScreen());
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected String getScreenFlurryId() {
        return "Settings - Language";
    }
}
