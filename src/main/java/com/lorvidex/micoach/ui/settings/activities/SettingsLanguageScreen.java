/*
 * Lists one entry per narration language and, when the user picks a language other than the
 * current one, switches the app's language code, default locale and resource configuration to it.
 * onCreateEx builds the renderer and calls refreshItems, which rebuilds languageCodes through
 * addLanguages. The item id of each row is its position in languageCodes, and onItemClick uses
 * that id to look up the chosen code. After a change the home screen is started and the result
 * becomes RESULT_OK; otherwise the result stays RESULT_CANCELED.
 */
package com.lorvidex.micoach.ui.settings.activities;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.data.me.SingleAchievementProviderService;
import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.persistency.narration.NarrationDescriptionService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.home.sync.BaseSyncManager;
import com.lorvidex.micoach.ui.recyclerview.LinearLayoutRenderer;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.lorvidex.micoach.ui.settings.SettingsHelper;
import com.lorvidex.micoach.ui.settings.SettingsItemClickListener;
import com.lorvidex.micoach.ui.settings.items.SettingsSimpleOneLineItem;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;
import com.lorvidex.micoach.utils.LocaleUtils;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import roboguice.inject.InjectView;

public class SettingsLanguageScreen extends AdidasToolbarActivity implements SettingsItemClickListener {

    @InjectView(R.id.recycler_view)
    private RecyclerView recyclerView;

    private LinearLayoutRenderer renderer;

    @Inject
    private NarrationDescriptionService narrationDescriptionService;

    @Inject
    private IntentFactory intentFactory;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    @Named("HomeSyncManager")
    private BaseSyncManager baseSyncManager;

    @Inject
    private SingleAchievementProviderService singleAchievementProviderService;

    /**
     * Code chosen in onItemClick and read by setLanguageAndLocale; it stays empty until a
     * different language is picked.
     */
    private String selectedNarrationLangCode = "";

    /**
     * Language codes in the same order as the rendered rows, so index i holds the code for the row
     * whose id is i. It is rebuilt on every refreshItems.
     */
    private List<String> languageCodes;

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setTitle(R.string.settings_language);
        // Remains the result unless onItemClick switches to a different language.
        setResult(RESULT_CANCELED);

        renderer = new LinearLayoutRenderer(recyclerView);
        refreshItems();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.recycler_view;
    }


    private void refreshItems() {
        // Reset before addLanguages because both the duplicate check and the selected index read
        // this list.
        languageCodes = new ArrayList<>();
        renderer.clear();

        addLanguages();

        renderer.notifyDataSetChanged();
    }


    protected String getListItemTitle(NarrationDescription nextNarration) {
        return SettingsHelper.getLanguageName(nextNarration.getLanguageCode(), getResources());
    }

    /**
     * Maps the app's language codes to a Locale, ignoring case; any code not listed, including
     * null, falls back to Locale.US. For example "DE" gives Locale.GERMAN, "hk" and "tw" both give
     * Locale.TAIWAN, and "br" and "pt" both give a plain "pt" locale.
     */
    protected Locale getAndroidLocale(String adidasLangCode) {
        Locale retval = Locale.US;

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
        } else if ("hk".equalsIgnoreCase(adidasLangCode) || "tw".equalsIgnoreCase(adidasLangCode)) {
            retval = Locale.TAIWAN;
        } else if ("br".equalsIgnoreCase(adidasLangCode) || "pt".equalsIgnoreCase(adidasLangCode)) {
            retval = new Locale("pt");
        } else if ("ru".equalsIgnoreCase(adidasLangCode)) {
            retval = new Locale("ru");
        }
        return retval;
    }

    private String getAndroidLangCode(String adidasLangCode) {
        String retval = adidasLangCode;

        if ("es".equalsIgnoreCase(adidasLangCode)) {
            retval = "es";
        }

        return retval;
    }


    private void addLanguages() {
        List<String> names = new ArrayList<>();
        List<NarrationDescription> narrationFiles = narrationDescriptionService.findNarrations(null);
        for (int idx = 0; idx < narrationFiles.size(); idx++) {
            NarrationDescription nextNarration = narrationFiles.get(idx);
            // Narrations with id 1016 are left out. Of several narrations sharing a language code,
            // only the first one found gets a row.
            if (nextNarration.getNarrationId() != 1016) {

                if (isNotDuplicateOrAcceptDuplicate(nextNarration)) {
                    String name = getListItemTitle(nextNarration);
                    names.add(name);
                    languageCodes.add(nextNarration.getLanguageCode());
                }
            }
        }

        int len = names.size();
        // Rows are built only after the loop, so getSelectedItemIndex searches the finished
        // languageCodes list.
        int selectedIndex = getSelectedItemIndex();
        for (int i = 0; i < len; i++) {
            SettingsSimpleOneLineItem item = new SettingsSimpleOneLineItem(names.get(i), i, this);
            // If the current code is not in the list, selectedIndex is -1 and no row shows a
            // checkmark.
            item.setCheckmarkVisible(i == selectedIndex);
            renderer.addItem(item);
        }
    }

    /**
     * Applies selectedNarrationLangCode to the language provider, the static and default locale,
     * and this activity's resources. The configuration is taken from the system resources, given
     * the new locale and pushed into this activity's resources with the system display metrics.
     */
    private void setLanguageAndLocale() {
        String androidLangCode = getAndroidLangCode(selectedNarrationLangCode);
        languageCodeProvider.setLangCode(androidLangCode);

        OurApplication.s_Locale = getAndroidLocale(selectedNarrationLangCode);
        Locale.setDefault(OurApplication.s_Locale);

        Resources systemResources = Resources.getSystem();
        Configuration config = systemResources.getConfiguration();
        LocaleUtils.setLocale(config, OurApplication.s_Locale);
        getResources().updateConfiguration(config, systemResources.getDisplayMetrics());

        // The stored code is read back from the provider rather than taken from
        // selectedNarrationLangCode, so it must come after setLangCode and reflects whatever the
        // provider kept.
        localSettingsService.setLanguageCode(languageCodeProvider.getLanguageCode());

        singleAchievementProviderService.reset(true);
    }

    /**
     * Returns the row index of the provider's current code, or -1 when it is absent. A current
     * code of "tw" is looked up as "hk", so with rows [us, hk] and current "tw" the result is 1.
     */
    protected int getSelectedItemIndex() {
        String languageCode = languageCodeProvider.getLanguageCode();
        if (languageCode.equalsIgnoreCase("tw")) {
            languageCode = "hk";
        }

        return languageCodes.indexOf(languageCode);
    }

    /**
     * Keeps only the first narration for each language code, comparing codes exactly as stored.
     */
    protected boolean isNotDuplicateOrAcceptDuplicate(NarrationDescription nextNarration) {
        return !languageCodes.contains(nextNarration.getLanguageCode());
    }

    /**
     * Picking the language already in use does nothing. Otherwise the new language is applied, the
     * home sync manager is told the language changed, and the home screen opens with no transition
     * animation; this screen does not finish itself here.
     */
    @Override
    public void onItemClick(BaseRecyclerViewItem item, int id) {
        String selectedLangCode = languageCodes.get(id);

        if (!languageCodeProvider.getLanguageCode().equals(selectedLangCode)) {
            selectedNarrationLangCode = selectedLangCode;
            setLanguageAndLocale();

            baseSyncManager.setLanguageChanged(true);
            startActivity(intentFactory.createHomeScreen());
            overridePendingTransition(0, 0);

            setResult(Activity.RESULT_OK);
        }
    }

    @Override
    protected String getScreenFlurryId() {
        return "Settings - Language";
    }
}
