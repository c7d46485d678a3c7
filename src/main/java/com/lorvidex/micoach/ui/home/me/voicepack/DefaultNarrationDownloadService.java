/*
 * Manages downloading and selecting voice-pack narrations as a singleton. downloadNarration and
 * selectNarration each build a DownloadNarrationFileTask from createTaskExtras plus a status
 * handler, and the handler callbacks clear the tracking state, then pass results to weakly held
 * VoicePackDownloadListeners. Many download tasks can run side by side, kept by narration id,
 * while at most one selection task is kept, a new selection cancelling the one before.
 * getVoicePackStatus reads that tracking state together with the stored current id, which is
 * refreshed from local settings by notifyVoicePackChanged.
 */
package com.lorvidex.micoach.ui.home.me.voicepack;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lorvidex.micoach.client.service.i18n.LanguageService;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.DownloadNarrationFileTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.util.VoicePackHelper;
import com.lorvidex.micoach.client.service.util.FlurryUtil;
import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;
import com.lorvidex.micoach.client.store.domain.narration.NarrationHelper;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.persistency.data.ImageCacheService;
import com.lorvidex.micoach.persistency.narration.NarrationDescriptionService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@Singleton
public class DefaultNarrationDownloadService implements NarrationDownloadService {

    // @formatter:off
    private final List<WeakReference<VoicePackDownloadListener>> listOfListeners = new ArrayList<>();
    /**
     * Download tasks in flight, keyed by narration id; each of the download handler's cancel,
     * error and success callbacks removes its entry, so a present key means LOADING.
     */
    private final SparseArray<DownloadNarrationFileTask> listOfDownloadingTasks = new SparseArray<>();
    private final LocalSettingsService localSettingsService;
    private final FlurryUtil flurryUtil;
    private final Context context;
    private final NarrationDescriptionService narrationDescriptionService;
    private final ImageCacheService imageCacheService;
    private final LanguageCodeProvider languageCodeProvider;
    private final LanguageService languageService;
    /**
     * Set only from local settings, in the constructor and in notifyVoicePackChanged.
     */
    private int currentNarrationId;
    /**
     * Snapshot of currentNarrationId taken when a selection starts, reported next to it in
     * onNarrationSelected.
     */
    private int previousNarrationId;
    /**
     * The single selection task in flight, or null; each selectNarration call cancels and replaces
     * it.
     */
    private DownloadNarrationFileTask selectNarrationTask;
    //@formatter:on

    @Inject
    public DefaultNarrationDownloadService(LocalSettingsService localSettingsService, FlurryUtil flurryUtil,
               Application context, NarrationDescriptionService narrationDescriptionService,
               ImageCacheService imageCacheService, LanguageCodeProvider languageCodeProvider,
               LanguageService languageService) {
        this.localSettingsService = localSettingsService;
        this.flurryUtil = flurryUtil;
        // Stores the application-level context, and every task created later receives this one.
        this.context = context.getApplicationContext();
        this.narrationDescriptionService = narrationDescriptionService;
        this.imageCacheService = imageCacheService;
        this.languageCodeProvider = languageCodeProvider;
        this.languageService = languageService;

        this.currentNarrationId = localSettingsService.getActiveNarration();
    }

    @Override
    public void notifyVoicePackChanged() {
        // A successful selection only records the requested narration in settings; the current id
        // changes here, when a caller reports that the active narration has changed.
        currentNarrationId = localSettingsService.getActiveNarration();
    }

    @Override
    public int getSelectedNarrationId() {
        return currentNarrationId;
    }

    @Override
    public void downloadNarration(int narrationId) {
        // Passes true so IntArg2 is 1; the task is stored before execute so getVoicePackStatus
        // reports LOADING at once.
        DownloadNarrationFileTask task = new DownloadNarrationFileTask(context,
                createDownloadNarrationHandler(narrationId),
                createTaskExtras(narrationId, true));
        listOfDownloadingTasks.append(narrationId, task);
        task.execute();
    }

    @Override
    public void selectNarration(int narrationId) {
        selectNarration(narrationId, true);
    }

    @Override
    public void selectNarration(int narrationId, boolean sendSelectionToFlurry) {
        // Only the latest selection can complete; the cancelled earlier task still reports an
        // error to listeners with its own narration id through its onCancelled.
        if (selectNarrationTask != null) {
            selectNarrationTask.cancel(true);
            selectNarrationTask = null;
        }

        // Taken now so onNarrationSelected can report the id that was current when this selection
        // began.
        previousNarrationId = currentNarrationId;

        selectNarrationTask = new DownloadNarrationFileTask(context,
                createSelectNarrationDownloadHandler(narrationId, sendSelectionToFlurry),
                createTaskExtras(narrationId, false));
        selectNarrationTask.execute();
    }

    @Override
    @VoicePackStatus
    public int getVoicePackStatus(int narrationId) {
        // Order matters: selected wins over loading, which wins over the file check. E.g. with 5
        // current and a download of 7 in flight, status(5) is CURRENTLY_SELECTED, status(7)
        // LOADING, and any other id DOWNLOADED or TO_DOWNLOAD depending on
        // VoicePackHelper.isNarrationOffline.
        if (currentNarrationId == narrationId) {
            return VoicePackStatus.CURRENTLY_SELECTED;
        }

        // Checking if any task is downloading or selecting
        if (listOfDownloadingTasks.get(narrationId) != null
                || (selectNarrationTask != null && selectNarrationTask.getNarrationFileId() == narrationId)) {
            return VoicePackStatus.LOADING;
        }

        boolean isOffline = VoicePackHelper.isNarrationOffline(context, narrationId);
        return isOffline ? VoicePackStatus.DOWNLOADED : VoicePackStatus.TO_DOWNLOAD;
    }

    @Override
    public void addListener(VoicePackDownloadListener downloadListener) {
        // Listeners are held weakly, so one never removed can still be collected. Adding the same
        // listener twice keeps two entries, and removeListener drops only the first match.
        listOfListeners.add(new WeakReference<>(downloadListener));
    }

    @Override
    public void removeListener(VoicePackDownloadListener listenerToRemove) {
        Iterator<WeakReference<VoicePackDownloadListener>> iterator = listOfListeners.iterator();
        while (iterator.hasNext()) {
            VoicePackDownloadListener listener = iterator.next().get();
            if (listener == null) {
                // Cleared references found before the match are pruned along the way.
                iterator.remove();
            } else if (listener.equals(listenerToRemove)) {
                iterator.remove();
                break;
            }
        }
    }

    @Override
    public int selectDefaultVoicePack() {
        // Returned when no narration is found, and in that case nothing is selected.
        int ret = 1001;
        String languageCode = languageCodeProvider.getLanguageCode();
        // The provider's code wins; the stored setting is used only when it is null or empty. Only
        // the non-Chinese branch reads this code.
        if (TextUtils.isEmpty(languageCode)) {
            languageCode = localSettingsService.getLanguageCode();
        }

        NarrationDescription narration = null;
        Locale defaultLocale = languageService.getDefaultLocale();
        // Chinese locales map three countries to fixed narration ids; any other country, e.g.
        // zh-SG, leaves narration null, so the fallback id is returned without selecting.
        if (defaultLocale.getLanguage().equals("zh")) {
            if (defaultLocale.getCountry().equals("CN")) {
                narration = narrationDescriptionService.findNarrationDescriptionById(1024);
            } else if (defaultLocale.getCountry().equals("TW")) {
                narration = narrationDescriptionService.findNarrationDescriptionById(1032);
            } else if (defaultLocale.getCountry().equals("HK")) {
                narration = narrationDescriptionService.findNarrationDescriptionById(1022);
            }
        } else {
            List<NarrationDescription> narrations = narrationDescriptionService.findNarrations(languageCode);
            narration = NarrationHelper.getDefaultNarration(narrations);
        }
        if (narration != null) {
            ret = narration.getNarrationId();
            // Starts an asynchronous selection with analytics logging on; the returned id does not
            // mean the selection has finished.
            selectNarration(ret);
        }

        return ret;
    }

    @Override
    public void purgeForbiddenVoicePacks() {
        // Exactly one narration id is handled; when it is current the default pack is selected,
        // and every other id is left as it is.
        switch (currentNarrationId) {
        case 1016:
            selectDefaultVoicePack();
            break;
        default:
            break;
        }
    }

    private String notNull(String value) {
        return value == null ? "" : value;
    }

    private void sendSelectionLogToFlurry(int narrationId) {
        final NarrationDescription narrationDescription =
                narrationDescriptionService.findNarrationDescriptionById(narrationId);
        final String langName = (narrationDescription != null) ? narrationDescription.getName() : null;
        // Value is name, comma, id; a missing description gives an empty name, e.g. ", 42".
        final String flurryLogParam = notNull(langName) + ", " + Integer.toString(narrationId);

        final Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("NarrationDescription", flurryLogParam);
        parameters.put("from", "settings");
        flurryUtil.onEvent("voice_selection", parameters);
    }

    /**
     * Creates task extras for downloading the narration
     *
     * @param narrationId narration id
     * @param shouldSaveToInternal true when downloading, false when selecting
     * @return task extras
     */
    private Bundle createTaskExtras(int narrationId, boolean shouldSaveToInternal) {

        final Bundle extras = new Bundle();

        extras.putString("CommProcessName", "DownloadNarrationFile");
        // IntArg2 carries shouldSaveToInternal as 1 or 0, StringArg1 the file URL looked up for
        // the id, and BoolArg1 is always false here.
        extras.putInt("IntArg1", narrationId);
        extras.putInt("IntArg2", (shouldSaveToInternal ? 1 : 0));
        extras.putString("StringArg1", narrationDescriptionService.findFileUrl(narrationId));
        extras.putBoolean("BoolArg1", false);

        return extras;
    }

    /**
     * Notifies listeners that narration selection is completed
     */
    private void notifyListenersSelectionComplete() {
        // Walks backwards so remove(i) of a collected listener does not shift entries still to be
        // visited; the other two notify methods use the same loop.
        for (int i = listOfListeners.size() - 1; i >= 0; --i) {
            WeakReference<VoicePackDownloadListener> listenerRef = listOfListeners.get(i);
            VoicePackDownloadListener listener = null;
            if (listenerRef != null) {
                listener = listenerRef.get();
            }
            if (listener != null) {
                // Reports the stored currentNarrationId with the snapshot from selectNarration;
                // the success handler itself does not update currentNarrationId.
                listener.onNarrationSelected(currentNarrationId, previousNarrationId);
            } else {
                listOfListeners.remove(i);
            }
        }
    }

    /**
     * Notifies listeners on narration download error
     *
     * @param errorResId error resource id
     * @param throwable {@link Throwable} instance if has
     * @param narrationId narration id
     */
    private void notifyListenersError(int errorResId, Throwable throwable, int narrationId) {
        for (int i = listOfListeners.size() - 1; i >= 0; --i) {
            WeakReference<VoicePackDownloadListener> listenerRef = listOfListeners.get(i);
            VoicePackDownloadListener listener = null;
            if (listenerRef != null) {
                listener = listenerRef.get();
            }
            if (listener != null) {
                listener.onNarrationDownloadFailed(errorResId, throwable, narrationId);
            } else {
                listOfListeners.remove(i);
            }
        }
    }

    /**
     * Notifies listeners, that download is completed
     *
     * @param narrationId narration id
     */
    private void notifyListenersDownloadComplete(int narrationId) {
        for (int i = listOfListeners.size() - 1; i >= 0; --i) {
            WeakReference<VoicePackDownloadListener> listenerRef = listOfListeners.get(i);
            VoicePackDownloadListener listener = null;
            if (listenerRef != null) {
                listener = listenerRef.get();
            }
            if (listener != null) {
                listener.onNarrationDownloaded(narrationId);
            } else {
                listOfListeners.remove(i);
            }
        }
    }

    /**
     * Creates new instance of {@link SimpleServerCommStatusHandler} for downloading narration files.
     *
     * @param narrationId narration id
     * @return new instance of {@link SimpleServerCommStatusHandler}
     */
    private ServerCommStatusHandler createDownloadNarrationHandler(final int narrationId) {
        // Each outcome first removes the id so status stops reporting LOADING, then notifies. A
        // cancellation reaches listeners as UNKNOWN_ERROR_ID with no throwable, while an error
        // keeps its own resource id and throwable.
        return new SimpleServerCommStatusHandler() {
            @Override
            public void onCancelled() {
                listOfDownloadingTasks.remove(narrationId);
                notifyListenersError(NarrationDownloadService.UNKNOWN_ERROR_ID, null, narrationId);
            }

            @Override
            public void onError(final int errorResId, final Throwable throwable) {
                listOfDownloadingTasks.remove(narrationId);
                notifyListenersError(errorResId, throwable, narrationId);
            }

            @Override
            public <T extends ServerCommunicationTaskResult> void onSucess(T result) {
                listOfDownloadingTasks.remove(narrationId);
                notifyListenersDownloadComplete(narrationId);
                // Only download success sends an analytics event; download failures log nothing
                // here.
                flurryUtil.logEvent("voice_selection_download_success");
            }
        };
    }

    /**
     * Creates new instance of {@link SimpleServerCommStatusHandler} for narration selection.
     *
     * @param narrationId narration id
     * @param sendLogToFlurry set true if need to log selection to flurry
     * @return new instance of {@link SimpleServerCommStatusHandler}
     */
    private ServerCommStatusHandler createSelectNarrationDownloadHandler(final int narrationId,
                                                                         final boolean sendLogToFlurry) {
        // Both cancellation and error reach listeners as UNKNOWN_ERROR_ID with no throwable. Each
        // outcome first clears selectNarrationTask, a cancellation only while no newer selection
        // has replaced it.
        return new SimpleServerCommStatusHandler() {

            @Override
            public void onCancelled() {
                if (selectNarrationTask != null && selectNarrationTask.isCancelled()) {
                    selectNarrationTask = null;
                }
                notifyListenersError(NarrationDownloadService.UNKNOWN_ERROR_ID, null, narrationId);
            }

            @Override
            public void onError(final int errorResId, final Throwable throwable) {
                selectNarrationTask = null;
                notifyListenersError(NarrationDownloadService.UNKNOWN_ERROR_ID, null, narrationId);
            }

            @Override
            public <T extends ServerCommunicationTaskResult> void onSucess(T result) {
                selectNarrationTask = null;
                // The cache purge and the settings write come before the listener calls, so
                // listeners already find the requested narration in settings.
                imageCacheService.purgeCache(0);
                localSettingsService.setRequestedNarration(narrationId);
                notifyListenersSelectionComplete();

                // Log selection event to Flurry
                if (sendLogToFlurry) {
                    sendSelectionLogToFlurry(narrationId);
                }
            }
        };
    }

}
