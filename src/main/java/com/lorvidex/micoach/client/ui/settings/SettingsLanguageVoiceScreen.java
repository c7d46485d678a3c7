/*
 * Lets the user choose a narration voice and language, downloads the chosen narration file, and
 * then switches the app's language and locale to match. onCreateEx shows a spinner while narration
 * voices are fetched, and setupPickerList then fills the list from the stored narration
 * descriptions. Tapping a row records it as the requested narration, logs an analytics event and
 * starts the download activity. onActivityResult routes the returned result by request code, and a
 * successful download runs onDownloadCompleted. The lists languageCodes, languageIds and
 * languageNames run in parallel, so index i in each refers to list row i. Subclasses can change
 * the title, filtering and row text through the protected hooks.
 */
package com.lorvidex.micoach.client.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.data.GetNarrationVoicesObservable;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManager;
import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.LoadingScreenIntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.common.InfoScreen;
import com.lorvidex.micoach.client.ui.common.Popup_Question;
import com.lorvidex.micoach.client.ui.common.Utilities;
import com.lorvidex.micoach.persistency.data.ImageCacheService;
import com.lorvidex.micoach.persistency.narration.NarrationDescriptionService;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.SettingsCopyHelper;
import com.lorvidex.micoach.ui.toolbar.AdidasListToolbarActivity;
import com.lorvidex.micoach.ui.lib.widget.AdidasProgressBar;
import com.flurry.android.FlurryAgent;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

public class SettingsLanguageVoiceScreen extends AdidasListToolbarActivity {

    /**
     * Gives every row one shared font size, so all language names render at the same size.
     */
    private class LanguageAdapter extends ArrayAdapter<String> {
        public LanguageAdapter(Context p_Context, int p_Resource, int p_TextViewResourceId, String p_Objects[]) {
            super(p_Context, p_Resource, p_TextViewResourceId, p_Objects);
        }

        @Override
        public View getView(int p_Position, View p_ConvertView, ViewGroup p_Parent) {
            CheckedTextView l_CheckedTextView = (CheckedTextView) super.getView(
                    p_Position,
                    p_ConvertView,
                    p_Parent);

            // A value of 0 means no size has been computed yet. The size is computed once, from
            // the first row rendered, and reused for every later row; because it is an activity
            // field, it also survives a rebuilt adapter.
            if (usedFontSize == 0) {
                initFontSize(l_CheckedTextView);
            }

            // Pixel units are needed because usedFontSize comes from getTextSize, which returns
            // pixels.
            l_CheckedTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, usedFontSize);

            return l_CheckedTextView;
        }

        // shrinks the font until every language name fits the screen width
        private void initFontSize(CheckedTextView p_CheckedTextView) {
            // The usable width is the screen width minus the row's horizontal padding. For
            // example, a 1080 px screen with 24 px padding on each side leaves 1032 px.
            int l_MaxTextWidth = getResources().getDisplayMetrics().widthPixels;
            l_MaxTextWidth -= p_CheckedTextView.getPaddingLeft();
            l_MaxTextWidth -= p_CheckedTextView.getPaddingRight();

            // Starts from the row's current size and shrinks it one pixel at a time. setTextSize
            // also changes the size of the view's TextPaint, so each measureText call sees the new
            // size.
            usedFontSize = p_CheckedTextView.getTextSize();

            TextPaint l_Paint = p_CheckedTextView.getPaint();

            // The size only ever decreases, so after every name has been checked the final size
            // fits the widest name.
            for (String a_Name : languageNames) {
                float l_TextWidth = l_Paint.measureText(a_Name);

                while (l_TextWidth > l_MaxTextWidth) {
                    usedFontSize--;
                    p_CheckedTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, usedFontSize);
                    l_TextWidth = l_Paint.measureText(a_Name);
                }
            }
        }
    }

    private Logger logger = LoggerFactory.getLogger(SettingsLanguageVoiceScreen.class);
    @Inject
    protected LanguageCodeProvider languageCodeProvider;

	/**
	 * Narration language codes in row order; onListItemClick reads the tapped row's code from
	 * here.
	 */
	protected List<String> languageCodes;

    /**
     * Starts empty and is set on each row tap; setLanguageAndLocale maps whatever value it holds.
     */
    protected String selectedNarrationLangCode = "";

    /**
     * Narration ids in row order, used to match the active narration and to resolve a tapped row.
     */
    private List<Integer> languageIds;
    private int lastSelectedNarrationId;
    private String[] languageNames;
    private float usedFontSize;

    /**
     * Each request code routes a returning activity's result to its branch in onActivityResult.
     */
    private static final int SYNC_REQUEST_CODE = 100;
    private static final int DOWNLOAD_NARRATION_FILE_REQUEST_CODE = 101;
    private static final int SHOW_USER_CONSTRAIN_REQUEST_CODE = 102;

    @Override
    protected int getLayoutResId() {
        return R.layout.old_settings_lang_voice_select_screen;
    }

    @Inject
    private ImageCacheService cacheService;
    @Inject
    private TriggerManager triggerManager;
    @Inject
    private NarrationDescriptionService narrationDescriptionService;
    @Inject
    private LocalSettingsService localSettingsService;
    @Inject
    private GlobalSettingsService globalSettingsService;
    @Inject
    private LoadingScreenIntentFactory syncIntentFactory;
    @Inject
    private GetNarrationVoicesObservable getNarrationVoicesObservable;
    @InjectView(R.id.settings_lang_voice_progress_bar)
    private AdidasProgressBar adidasProgressBar;

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        // Set title
        setTitle(getScreenTitleText());

        // Show loading spinner view
        UIHelper.showLoading(adidasProgressBar, true);

        // Retrieve narration voices
        getNarrationVoicesObservable.retrieveNarrationVoices(false, new Action<List<NarrationDescription>>() {

            // On error only the spinner is hidden; no adapter is set, so the list stays empty.
            @Override
            public void onError(int errMsg, Throwable cause) {
                UIHelper.showLoading(adidasProgressBar, false);
            }

            @Override
            public void onNext(List<NarrationDescription> result, boolean retrievedFromServer) {
                setupPickerList();
                UIHelper.showLoading(adidasProgressBar, false);
            }
        });
    }

    private void setupPickerList() {
		// All three lists are built together and only for accepted narrations, which keeps their
		// indices aligned.
		List<String> names = new ArrayList<String>();
		languageCodes = new ArrayList<String>();
		languageIds = new ArrayList<Integer>();

        List<NarrationDescription> allNarrationFiles = narrationDescriptionService.findNarrations(null);
        // setup items in list
		for (int i = 0; i < allNarrationFiles.size(); i++) {
            NarrationDescription narrationDescription = allNarrationFiles.get(i);
            // narration 1016 is left out of the list
            if (narrationDescription.getNarrationId() != 1016
                    && isNotDuplicateOrAcceptDuplicate(narrationDescription)) {
                String name = getListItemTitle(narrationDescription);
                names.add(name);
                languageIds.add(narrationDescription.getNarrationId());
				languageCodes.add(narrationDescription.getLanguageCode());
			}
		}

        /* set up the list header title and info button */
        View l_HeaderView = findViewById(R.id.ViewListHeader1);
        // The header reuses getScreenTitleText, so a subclass that overrides it changes both the
        // toolbar title and the header.
        TextView l_HeaderTextView = (TextView) l_HeaderView.findViewById(R.id.list_header_title);
        l_HeaderTextView.setText(getScreenTitleText());

        View l_HeaderImageView = l_HeaderView.findViewById(R.id.rightImage);
        l_HeaderImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View p_View) {
				// InfoScreen receives string resource ids as extras, not the text itself.
				Intent l_Intent = new Intent(Client.getInstance().getContext(), InfoScreen.class);

				l_Intent.putExtra("titleTextID", R.string.kSettingsLanguageVoiceStr);
				l_Intent.putExtra("bodyTextID", R.string.voice_and_language_info);

				startActivity(l_Intent);
			}
		});

        int l_LanguageNameCount = names.size();
        languageNames = new String[l_LanguageNameCount];
        // The names are copied into the array field because both the adapter and initFontSize read
        // it.
        names.toArray(languageNames);

		setListAdapter(new LanguageAdapter(
				this,
				R.layout.old_startup_voice_gender_select_list_item,
                R.id.CheckedTextView01,
				languageNames));

		// The checked row is set only after the adapter exists, so the index refers to a real row.
		Utilities.preventExcessScrollHack(getListView());
		setSelectedListItem();
	}

    protected int getScreenTitleText() {
        return R.string.kSettingsLanguageVoiceStr;
    }

	protected void setSelectedListItem() {
        // Checks the first row whose id equals the active narration. A value of 0 or below, or an
        // id that is not in the list, leaves every row unchecked.
        lastSelectedNarrationId = localSettingsService.getActiveNarration();

        if (lastSelectedNarrationId > 0) {
            for (int i = 0; i < languageIds.size(); i++) {
                if (lastSelectedNarrationId == languageIds.get(i)) {
					getListView().setItemChecked(i, true);
					break;
				}
			}
		} 
	}

    protected boolean isNotDuplicateOrAcceptDuplicate(NarrationDescription narrationDescription) {
        return true; // accept all by default
    }

    protected String getListItemTitle(NarrationDescription narrationDescription) {
        return narrationDescription.getName();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = false;

        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                retval = true;
                break;
            }
            default:
                retval = super.onOptionsItemSelected(item);
        }
        return retval;
    }

	@Override
	protected void onListItemClick(ListView p_L, View p_V, int p_Position, long p_Id) {
		// The row position indexes the parallel lists; this works because the adapter was built
		// from them in the same order.
		selectedNarrationLangCode = languageCodes.get(p_Position);

        int selectedNarrationID = languageIds.get(p_Position);

        // Tapping the narration that is already requested does nothing; any other row starts a new
        // download.
        if (localSettingsService.getRequestedNarration() != selectedNarrationID) {
            NarrationDescription narrationDescription = narrationDescriptionService
                    .findNarrationDescriptionById(selectedNarrationID);

            String name = null;
            // If no description is found, the requested narration is not updated and the name
            // stays null.
            if (narrationDescription != null) {
                localSettingsService.setRequestedNarration(narrationDescription.getNarrationId());
                narrationDescription.getLanguageCode();
                name = narrationDescription.getName();
            }
            // Builds the analytics text. For example, a name "English" with id 7 gives "English,
            // 7", and a missing description gives "null, 7".
            String narrationType = name + ", " + Integer.toString(selectedNarrationID);
            Map<String, String> params = new HashMap<String, String>();
            params.put("NarrationDescription", narrationType);
            params.put("from", "settings");
            FlurryAgent.logEvent("voice_selection", params);

            // Downloads whatever narration is now requested, which is the previous one if the
            // lookup above failed.
            showFetchingScreen();
        }
	}

    private void showUserConstrainedUnitsScreen() {
        // Opens a question popup with OK and Cancel labels. Returning RESULT_OK under this request
        // code leads to showFetchingScreen in onActivityResult.
        Intent intent = new Intent(this, Popup_Question.class);
        intent.putExtra("oktext", R.string.kOKCmndStr);
        intent.putExtra("bailtext", R.string.kCancelStr);
        intent.putExtra("maintext", R.string.kSettingsConstrainedUnitsStr);
        intent.putExtra("GotoScreen", 611);
        intent.putExtra("GotoScreenCancel", -1);
        startActivityForResult(intent, SHOW_USER_CONSTRAIN_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Branches are checked in order. A successful download applies the language. Any result
        // from the sync request finishes with RESULT_OK whatever its code. A non-OK result from
        // any other request, including a cancelled download, clears the requested narration and
        // finishes cancelled. RESULT_OK from an unlisted request code does nothing.
        if (requestCode == DOWNLOAD_NARRATION_FILE_REQUEST_CODE && resultCode == RESULT_OK) {
            FlurryAgent.logEvent("voice_selection_download_success");
            onDownloadCompleted();
        } else if (requestCode == SYNC_REQUEST_CODE) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == SHOW_USER_CONSTRAIN_REQUEST_CODE && resultCode == RESULT_OK) {
            showFetchingScreen();
        } else if (resultCode != RESULT_OK) {
            localSettingsService.setRequestedNarration(0);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

	protected void setLanguageAndLocale() {
        // Stores the mapped code on the provider, sets the app-wide locale, and pushes that locale
        // into the resources so strings reload at once.
        String androidLangCode = getAndroidLangCode(selectedNarrationLangCode);
		languageCodeProvider.setLangCode(androidLangCode);

        OurApplication.s_Locale = getAndroidLocale(selectedNarrationLangCode);

		// update the text of the app in real time
		Configuration config = new Configuration();
		// The configuration is reset to defaults first, so the locale is the only value explicitly
		// chosen here.
		config.setToDefaults();
		config.locale = OurApplication.s_Locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

        // The persisted code is read back from the provider, so it matches whatever setLangCode
        // stored.
        localSettingsService.setLanguageCode(languageCodeProvider.getLanguageCode());
	}

    private void showFetchingScreen() {
        // Nothing is started when no narration is requested (0 or below). Otherwise the file URL
        // is looked up by id and the download activity is launched.
        int narrationId = localSettingsService.getRequestedNarration();
        if (narrationId > 0) {
            String fileUrl = narrationDescriptionService.findFileUrl(narrationId);
            Intent intent = syncIntentFactory.createDownloadNarrationFile(narrationId, fileUrl, false);
            startActivityForResult(intent, DOWNLOAD_NARRATION_FILE_REQUEST_CODE);
        }
    }

    private void onDownloadCompleted() {
        // Runs only after a successful download. It applies the selected language first, then
        // fires the welcome trigger, purges the image cache and copies the global speed preference
        // into local settings.
        setLanguageAndLocale();
        triggerManager.fireTrigger(Trigger.WELCOME_TO_MICOACH);
        cacheService.purgeCache(0);
        SettingsCopyHelper.globalSpeedPrefToLocal(globalSettingsService, localSettingsService);
    }

    private String getAndroidLangCode(String adidasLangCode) {
        String retval = adidasLangCode;

        if ("es".equalsIgnoreCase(adidasLangCode)) {
            retval = "es";
        }

        return retval;
    }

    protected Locale getAndroidLocale(String adidasLangCode) {
        // Codes match regardless of case. Any unlisted code, null, or the initial empty code falls
        // back to Locale.US. For example, "BR" and "pt" both give the language-only "pt" locale,
        // and "hk" gives Locale.TAIWAN.
        java.util.Locale retval = java.util.Locale.US;

        if ("us".equalsIgnoreCase(adidasLangCode)) {
            retval = java.util.Locale.US;
        } else if ("uk".equalsIgnoreCase(adidasLangCode)) {
            retval = java.util.Locale.UK;
        } else if ("de".equalsIgnoreCase(adidasLangCode)) {
            retval = java.util.Locale.GERMAN;
        } else if ("fr".equalsIgnoreCase(adidasLangCode)) {
            retval = java.util.Locale.FRENCH;
        } else if ("it".equalsIgnoreCase(adidasLangCode)) {
            retval = java.util.Locale.ITALIAN;
        } else if ("es".equalsIgnoreCase(adidasLangCode)) {
            retval = new java.util.Locale("es");
        } else if ("ja".equalsIgnoreCase(adidasLangCode)) {
            retval = java.util.Locale.JAPANESE;
        } else if ("ko".equalsIgnoreCase(adidasLangCode)) {
            retval = java.util.Locale.KOREAN;
        } else if ("cn".equalsIgnoreCase(adidasLangCode)) {
            retval = java.util.Locale.CHINA;
        } else if ("hk".equalsIgnoreCase(adidasLangCode)) {
            // TODO: is it really correct ???
            retval = java.util.Locale.TAIWAN;
        } else if ("br".equalsIgnoreCase(adidasLangCode) || "pt".equalsIgnoreCase(adidasLangCode)) {
            retval = new java.util.Locale("pt");
        } else if ("ru".equalsIgnoreCase(adidasLangCode)) {
            retval = new java.util.Locale("ru");
        }

        return retval;
    }

}
