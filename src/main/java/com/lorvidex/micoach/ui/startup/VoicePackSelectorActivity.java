/*
 * Lets the user pick a narration voice pack for the current language, then moves on to onboarding
 * or the home screen. onCreate reads the new-user flag, shows a spinner and subscribes to the
 * narration voices observable; each emission rebuilds the list from narrationDescriptionService,
 * filtered by language and sorted by id. onCreate also subscribes to homeSyncManager. Tapping a
 * pack stores it as the requested narration and runs a DownloadNarrationFileTask, and both its
 * success and its error lead to the next screen. Both subscriptions are held as Disposables and
 * released in onDestroy and on back, which launches ExitActivity in a cleared task.
 */
package com.lorvidex.micoach.ui.startup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.Action;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.service.data.GetNarrationVoicesObservable;
import com.lorvidex.micoach.client.service.media.AudioManagerService;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.DownloadNarrationFileTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.ExitActivity;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.common.AdidasBaseActivity;
import com.lorvidex.micoach.client.util.constant.VoicepackIconMapping;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.narration.NarrationDescriptionService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.service.net.factory.SyncIntentFactory;
import com.lorvidex.micoach.ui.home.sync.HomeSyncManager;
import com.lorvidex.micoach.ui.startup.adapter.VoicePackAdapter;
import com.lorvidex.micoach.ui.startup.model.VoicePack;
import com.lorvidex.micoach.ui.lib.widget.AdidasIndexableListView;
import com.lorvidex.micoach.ui.lib.widget.AdidasProgressBar;
import com.lorvidex.ui.widget.AdidasTextView;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

public class VoicePackSelectorActivity extends AdidasBaseActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(VoicePackSelectorActivity.class);

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private NarrationDescriptionService narrationDescriptionService;

    @Inject
    private IntentFactory intentFactory;

    @Inject
    private SyncIntentFactory syncIntentFactory;

    @Inject
    private AudioManagerService audioManagerService;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    @Inject
    private GetNarrationVoicesObservable getNarrationVoicesObservable;

    @InjectView(R.id.voicepackselector_AdidasTextView_mainTitle)
    private AdidasTextView mainTitleTextView;

    @InjectView(R.id.voicepackselector_AdidasIndexableListView_voicePack)
    private AdidasIndexableListView voicePackListView;

    @InjectView(R.id.voice_pack_selector_progress_bar)
    private AdidasProgressBar progressBar;

    /**
     * Read from the intent in initMainTitle; it switches the title to sign-up and is passed to the
     * onboarding intent.
     */
    private boolean isNewUser;

    @Inject
    private HomeSyncManager homeSyncManager;

    private VoicePackAdapter adapter;

    /**
     * Replaced on every call to initViews, after the previous subscription has been disposed.
     */
    private Disposable getNarrationVoiceDisposable;

    private Disposable homeSyncManagerDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideActionBar();

        setContentView(R.layout.activity_voicepackselector);

        // A DataAccessException closes the screen, but the home sync subscription below is still
        // made.
        try {
            initViews();
        } catch (DataAccessException e) {
            LOGGER.error("Error loading narrations.", e);
            finish();
        }

        loadHomeScreenData();
    }

    private void loadHomeScreenData() {
        // Dropping the old subscription first keeps a repeated call from leaving an earlier one
        // running.
        clearHomeSyncManagerDisposable();
        homeSyncManagerDisposable = homeSyncManager.subscribe(new ObserverImpl<Void>(null),
                false);
    }

    private void initViews() throws DataAccessException {
        initMainTitle();

        // The spinner stays until a non-empty emission or an error arrives.
        UIHelper.showLoading(progressBar, true);
        disposeGetNarrationVoice();
        getNarrationVoiceDisposable = getNarrationVoicesObservable.retrieveNarrationVoices(new Action<List<NarrationDescription>>() {
            // The emitted list is used only for the emptiness check; on every call, including an
            // empty one, the adapter is rebuilt from the stored descriptions.
            @Override
            public void onNext(List<NarrationDescription> data, boolean isDataFromServer) {
                if(!data.isEmpty()) {
                    UIHelper.showLoading(progressBar, false);
                }

                try {
                    initVoicePackList();
                } catch (DataAccessException e) {
                    // On failure the previous adapter, if there is one, stays in place.
                    LOGGER.error(e.getMessage(), e);
                }
            }

            @Override
            public void onError(int errorResId, Throwable throwable) {
                // An error hides the spinner without building a list.
                UIHelper.showLoading(progressBar, false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        disposeGetNarrationVoice();
        clearHomeSyncManagerDisposable();
        super.onDestroy();
    }

    private void disposeGetNarrationVoice() {
        if (getNarrationVoiceDisposable != null) {
            getNarrationVoiceDisposable.dispose();
        }
    }

    private void clearHomeSyncManagerDisposable() {
        UIHelper.clearDisposable(homeSyncManagerDisposable);
        // Set to null so that later calls see no live subscription.
        homeSyncManagerDisposable = null;
    }

    private void initMainTitle() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra or a null intent leaves isNewUser false, so the default title stays.
            isNewUser = intent.getBooleanExtra("com.lorvidex.micoach.EXTRA_NEW_USER", false);
        }

        if (isNewUser) {
            mainTitleTextView.setText(R.string.sign_up);
        }
    }

    private void initVoicePackList() throws DataAccessException {
        String languageCode = languageCodeProvider.getLanguageCode();

        // TextUtils.isEmpty covers both null and the empty string; either one falls back to the
        // code saved in local settings.
        if (TextUtils.isEmpty(languageCode)) {
            languageCode = localSettingsService.getLanguageCode();
        }

        List<NarrationDescription> narrationFiles = narrationDescriptionService.listEntities();
        List<VoicePack> voicePackList = new ArrayList<VoicePack>();

        // Drops the description the service finds for id 1016 before filtering; List.remove takes
        // out the first equal element and leaves the list unchanged if none matches.
        removeAndyMurrayNarrationDescription(narrationFiles);

        for (NarrationDescription description : narrationFiles) {
            LOGGER.debug("map.put(" + description.getNarrationId() + ", " + description.getName() + ");");
            // Only exact language code matches are kept; for example, with code de, a description
            // whose code is en is skipped.
            if (description.getLanguageCode().equals(languageCode)) {
                VoicePack voicePack = new VoicePack(VoicepackIconMapping.get(description.getNarrationId()),
                        description);
                voicePackList.add(voicePack);
            }
        }

        // Sorted in ascending order by narration id, compared as integers, so 1002 comes before
        // 1010.
        Collections.sort(voicePackList, new Comparator<VoicePack>() {
            @Override
            public int compare(VoicePack lhs, VoicePack rhs) {
                return Integer.valueOf(lhs.getNarrationDescription().getNarrationId()).compareTo(
                        Integer.valueOf(rhs.getNarrationDescription().getNarrationId()));
            }
        });

        adapter = new VoicePackAdapter(this, voicePackList);
        voicePackListView.setAdapter(adapter);
        voicePackListView.setOnItemClickListener(voicepackSelectionListener);
    }

    private void removeAndyMurrayNarrationDescription(List<NarrationDescription> narrationFiles) {
        narrationFiles.remove(narrationDescriptionService.findNarrationDescriptionById(1016));
    }

    private AdapterView.OnItemClickListener voicepackSelectionListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VoicePack item = adapter.getItem(position);
            // Stored before the download starts, so the choice is kept whatever the task's
            // outcome.
            localSettingsService.setRequestedNarration(item.getNarrationDescription().getNarrationId());
            UIHelper.showLoading(progressBar, true);
            // The intent is built only for its extras, which become the task's argument bundle.
            Intent intent = syncIntentFactory.createDownloadNarrationFile(
                    this.getClass(),
                    item.getNarrationDescription().getNarrationId(),
                    item.getNarrationDescription().getFileUrl(),
                    false);
            DownloadNarrationFileTask extractNarrationFileTask = new DownloadNarrationFileTask(
                    getApplicationContext(), new ServerCommStatusHandler() {

                @Override
                public void processStatusChanged(String statusLineForProgressStep) {
                }

                @Override
                public void onProgressChanged(int progress) {
                }

                @Override
                public <T extends ServerCommunicationTaskResult> void onSucess(T result) {
                    audioManagerService.restart();
                    navigateToNextScreen();
                    UIHelper.showLoading(progressBar, false);
                }

                @Override
                public void onError(int alertID, Throwable codedException) {
                    LOGGER.warn("Unable to extract narration file", codedException);
                    // A failed download still moves on, so the user is not held on this screen;
                    // cancellation only hides the spinner and stays here.
                    navigateToNextScreen();
                    UIHelper.showLoading(progressBar, false);
                }

                @Override
                public void onCancelled() {
                    UIHelper.showLoading(progressBar, false);
                }
            }, intent.getExtras()
            );
            extractNarrationFileTask.execute();
            // Clicks are blocked while the download runs and are re-enabled in
            // navigateToNextScreen.
            voicePackListView.setClickable(false);
        }
    };

    private void navigateToNextScreen() {
        voicePackListView.setClickable(true);
        // Onboarding comes first until local settings record that it was shown, and the new-user
        // flag is passed along with it.
        if (!localSettingsService.wasOnBoardingScreenShown()) {
            startActivity(intentFactory.createOnBoardingScreen(isNewUser));
        } else {
            startActivity(intentFactory.createHomeScreen());
        }
    }

    @Override
    public void onBackPressed() {
        disposeGetNarrationVoice();
        clearHomeSyncManagerDisposable();
        // Back button should close the application.
        Intent intent = new Intent(getApplicationContext(), ExitActivity.class);
        // The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required;
        // combined with it, CLEAR_TASK clears the existing task before ExitActivity starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // super.onBackPressed is not called, so back does not finish this activity directly.
        getApplicationContext().startActivity(intent);

    }
}
