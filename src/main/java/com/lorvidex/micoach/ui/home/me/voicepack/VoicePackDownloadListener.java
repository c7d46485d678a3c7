package com.lorvidex.micoach.ui.home.me.voicepack;

/**
 * Provides communication between {@link NarrationDownloadService} and UI
 */
public interface VoicePackDownloadListener {

    /**
     * Notifies listener that narration selection is completed
     *
     * @param narrationId      narration id
     * @param previousNarrationId previous narration id
     */
    void onNarrationSelected(int narrationId, int previousNarrationId);

    /**
     * Notifies listener that narration download has failed
     *
     * @param failedNarrationId narration id
     */
    void onNarrationDownloadFailed(int reasonResId, Throwable throwable, int failedNarrationId);

    /**
     * Notifies listener, that narration download has completed OK
     *
     * @param narrationId narration id
     */
    void onNarrationDownloaded(int narrationId);

}
