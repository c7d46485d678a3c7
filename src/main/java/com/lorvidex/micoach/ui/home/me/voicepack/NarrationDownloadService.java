package com.lorvidex.micoach.ui.home.me.voicepack;

/**
 * Contract between the voice pack screens and the narration download work. Download and selection
 * requests return immediately, and their outcome is reported only through listeners registered
 * with addListener. A failure with no specific reason carries UNKNOWN_ERROR_ID.
 * getSelectedNarrationId reflects settings only as of the last notifyVoicePackChanged call.
 */
public interface NarrationDownloadService {

    /**
     * Notifies service, when voice pack has change
     */
    void notifyVoicePackChanged();

    /**
     * Returns currently selected narration id
     *
     * @return currently selected narration id
     */
    int getSelectedNarrationId();

    /**
     * Starts download narration file.
     *
     * @param narrationId narration id
     */
    void downloadNarration(int narrationId);

    /**
     * Starts workflow of narration selection process. In async way
     *
     * @param narrationId narration id, which must be selected
     */
    void selectNarration(int narrationId);

    /**
     * Starts workflow of narration selection process. In async way.
     *
     * @param narrationId narration id, which must be selected
     * @param sendSelectionLog sets true if need to log selection to flurry
     */
    void selectNarration(int narrationId, boolean sendSelectionLog);

    /**
     * Returns voice pack status, which was defined by {@link VoicePackStatus} annotation
     *
     * @param narrationId narration id
     * @return voice pack status
     */
    @VoicePackStatus
    int getVoicePackStatus(int narrationId);

    /**
     * Adds download listener
     *
     * @param downloadListener instance of {@link VoicePackDownloadListener}
     */
    void addListener(VoicePackDownloadListener downloadListener);

    /**
     * Removes download listener
     *
     * @param downloadListener instance of {@link VoicePackDownloadListener}
     */
    void removeListener(VoicePackDownloadListener downloadListener);

    /**
     * Selects default voice pack
     *
     * @return selected narration id
     */
    int selectDefaultVoicePack();

    /**
     * Switches to the default voice pack if the currently selected one is forbidden
     */
    void purgeForbiddenVoicePacks();

    /**
     * Error id which will be passed to {@link VoicePackDownloadListener#onNarrationDownloadFailed(int, Throwable, int)}
     * in case of unknown error while downloading/selecting narration
     */
    int UNKNOWN_ERROR_ID = -1;
}
