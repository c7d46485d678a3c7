package si.garratia.inuit.android.ui.videoplayer;

/**
 * Receives the state changes of a PlainVideoPlayerFragment.
 */
public interface VideoPlayerListener {

    void onVideoStartLoading();

    void onVideoPrepared();

    /**
     * The video started playing once prepared.
     */
    void onVideoEnterPlayMode();

    void onVideoPlayEnd();

    /**
     * @param error description of the player error
     */
    void onError(String error);

    void onBufferingStart();

    void onBufferingEnd();

    /**
     * The user resumed playback.
     *
     * @param wasPaused whether the player was not playing when the resume arrived
     */
    void onVideoResumed(boolean wasPaused);

    void onVideoPaused();
}
