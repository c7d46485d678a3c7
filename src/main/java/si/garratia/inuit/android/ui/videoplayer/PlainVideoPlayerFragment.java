/*
 * Fragment that builds its view tree in code and drives playback of the source described by
 * VideoPlayerParams. The tree is a black touch-intercepting root that holds a VideoPlayerView, a
 * subtitle overlay, a loading overlay and an error panel with a retry button, which is built on
 * the first error. onCreateView builds the layout and starts loading when autoLoad is set;
 * otherwise the host calls initialize() later. MediaPlayer callbacks and the view's play/pause
 * state listener switch the overlays and the keep-screen-on window flag, and they forward events
 * to an optional VideoPlayerListener. savedPosition carries the playback position across pause,
 * saved instance state, retry and the return from offscreen.
 */
package si.garratia.inuit.android.ui.videoplayer;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import si.garratia.inuit.android.R;
import si.garratia.inuit.android.ui.Utils;

/**
 * Fragment with video player functionality.
 *
 */
public class PlainVideoPlayerFragment extends Fragment
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener {

    /**
     * Non-null only between createLayout and onDestroyView; isAttached() treats it as the sign
     * that the view fields may be used.
     */
    private TouchInterceptLayout rootLayout;
    private VideoPlayerView videoView;
    private SubtitleTextView subtitleView;
    /**
     * Either the FrameLayout with a spinner built in createLayout, or customProgressView when the
     * host supplied one.
     */
    private ViewGroup progressView;
    private ViewGroup customProgressView;
    /**
     * Built by the first showErrorView call, reused after that, and cleared in onDestroyView.
     */
    private View errorLayout;

    /**
     * Held weakly so this fragment does not keep the native player reachable; set in onPrepared
     * and read only by getVideoSize.
     */
    private WeakReference<MediaPlayer> mediaPlayerRef;

    private VideoPlayerListener listener;

    /**
     * Set by onVideoReady; cleared on error, on going offscreen, and when updatePlayback finds the
     * video not ready.
     */
    private boolean videoStarted = false;
    /**
     * Records whether this fragment has set FLAG_KEEP_SCREEN_ON, so setKeepScreenOn changes the
     * window only when the state really changes.
     */
    private boolean keepScreenOn = false;
    /**
     * Position from getCurrentPosition. A value of 0 means no seek: seekToSavedPosition and
     * retryPlayback skip it.
     */
    private int savedPosition = 0;
    private VideoPlayerParams videoParams;
    private String errorString;
    private String retryString;
    private boolean autoLoad = true;
    /**
     * Set at the end of startLoading and cleared in onDestroyView, so initialize() loads again on
     * a recreated view.
     */
    private boolean initialized = false;
    /**
     * Guards onOffscreen and onBackToScreen so each runs its work once per transition.
     */
    private boolean offscreen = false;
    private boolean subtitlesAvailable;

    /**
     * Creates a new fragment instance.
     *
     * @param params video source parameters.
     */
    public static PlainVideoPlayerFragment newInstance(VideoPlayerParams params) {
        // The params are only stored on the field; onSaveInstanceState writes them into the
        // bundle, so they survive when the fragment is recreated.
        PlainVideoPlayerFragment fragment = new PlainVideoPlayerFragment();

        fragment.setVideoParams(params);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match those read in restoreState. The listener and customProgressView
        // are not saved, so the host must set them again after the fragment is recreated.
        outState.putInt("current_pos", savedPosition);
        outState.putParcelable("video_params", videoParams);
        outState.putString("errorString", errorString);
        outState.putString("retryString", retryString);
        outState.putBoolean("autoLoad", autoLoad);
    }

    private void restoreState(Bundle bundle) {
        savedPosition = bundle.getInt("current_pos", 0);
        videoParams = (VideoPlayerParams) bundle.getParcelable("video_params");
        errorString = bundle.getString("errorString");
        retryString = bundle.getString("retryString");
        autoLoad = bundle.getBoolean("autoLoad");
    }

    private void seekToSavedPosition() {
        // Skipping 0 keeps a fresh start from issuing a needless seek.
        if (savedPosition > 0) {
            videoView.seekToPosition(savedPosition, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must exist before startLoading, which writes the source into videoView.
        View view = createLayout();

        // With autoLoad false nothing is loaded here until the host calls initialize().
        if (autoLoad) {
            startLoading();
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // After the player is stopped, the view fields are nulled. This makes isAttached() false,
        // so player callbacks that arrive late do nothing, and clearing initialized lets a new
        // view load again.
        videoView.suspend();
        videoView.stopPlayback();
        setKeepScreenOn(false);

        initialized = false;
        rootLayout = null;
        videoView = null;
        subtitleView = null;
        progressView = null;
        errorLayout = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-checks readiness on each resume, so a paused video shows again or the loading overlay
        // comes back.
        updatePlayback();
    }

    /**
     * When the video can play, the loading overlay is hidden through onVideoReady. Otherwise the
     * overlay is shown and the listener is told loading has started. In both cases the saved
     * position is applied again afterwards.
     */
    private void updatePlayback() {
        hideErrorView();

        if (isReadyToPlay()) {
            onVideoReady();
        } else {
            if (listener != null) {
                listener.onVideoStartLoading();
            }
            showProgressView();
            videoStarted = false;
        }

        seekToSavedPosition();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The position is stored only when isReadyToPlay is true, so a remote stream with no data
        // buffered keeps its earlier savedPosition.
        videoView.pause();
        if (isReadyToPlay()) {
            savedPosition = videoView.getCurrentPosition();
        }
    }

    /**
     * Local files count as ready at once; a remote source counts as ready once its buffer
     * percentage is above 0. For example, a remote URL reporting 0 percent returns false.
     */
    private boolean isReadyToPlay() {
        return videoView != null && videoParams != null &&
               (videoParams.isLocalVideo() || videoView.getBufferPercentage() > 0);
    }

    /**
     * Needs videoView and videoParams set, so it runs only after createLayout and with params
     * given.
     */
    private void startLoading() {
        if (videoParams.isLocalVideo()) {
            videoView.setVideoPath(videoParams.getVideoUrl());
        } else {
            String videoUrl = videoParams.getVideoUrl();
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB && videoParams.isLiveStream()) {
                // Live streams use the httplive scheme on old API levels.
                videoUrl = videoUrl.replace("http://", "httplive://");
            }
            videoView.setVideoURI(Uri.parse(videoUrl));
        }

        if (listener != null) {
            listener.onVideoStartLoading();
        }

        // Prepared and error events come back to this fragment. Completion was registered in
        // createLayout, and the info listener is attached only once the player is prepared.
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);

        if (videoParams.isAutoPlay()) {
            // false marks this start as not triggered by the user, which the state listener passes
            // on as fromUser.
            videoView.start(false);
        }

        // Runs after the source is set and before initialized becomes true.
        onStartLoading();

        initialized = true;
    }

    /**
     * Package-private hook that startLoading calls once per load.
     */
    void onStartLoading() {
        // Hook, does nothing by default.
    }

    /**
     * Children are added in drawing order: the video fills and centres, the subtitles sit on top
     * of it, and the loading overlay comes last so it covers both. The error panel, added later,
     * draws above all of them.
     */
    private View createLayout() {
        FragmentActivity activity = getActivity();
        rootLayout = new TouchInterceptLayout(activity);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundColor(Color.BLACK);

        videoView = new VideoPlayerView(activity);
        // The id is needed because the subtitle layout rules align to the video view by id.
        videoView.setId(R.id.plain_video_player_videoView);
        // The state listener turns the keep-screen-on flag on and off and reports pause and resume
        // to the listener.
        videoView.setStateListener(new PlaybackStateListener());
        videoView.setOnCompletionListener(this);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.addView(videoView, params);

        subtitleView = new SubtitleTextView(activity);
        subtitleView.applyStyle();

        RelativeLayout.LayoutParams subParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        subParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.plain_video_player_videoView);
        subParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.plain_video_player_videoView);
        subParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.plain_video_player_videoView);
        rootLayout.addView(subtitleView, subParams);

        if (customProgressView == null) {
            progressView = new FrameLayout(activity);
            progressView.setBackgroundColor(Color.BLACK);

            ProgressBar bar = new ProgressBar(activity);
            // The spinner is 50dp square, converted to pixels for the current display density.
            int size = Utils.pixFromDip(50, activity);
            FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
            progressView.addView(bar, progressParams);
            rootLayout.addView(progressView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            progressView = customProgressView;
            // A custom view can still hang in the tree of an earlier view. A View may have only
            // one parent, so it is detached before it is added here.
            if (customProgressView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customProgressView.getParent()).removeView(customProgressView);
            }
            rootLayout.addView(customProgressView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        return rootLayout;
    }

    /**
     * Uses getActivity().getWindow(), so it must run while the fragment is attached to an
     * activity.
     */
    private void setKeepScreenOn(boolean keepOn) {
        if (keepScreenOn != keepOn) {
            Window window = getActivity().getWindow();
            if (keepOn) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            keepScreenOn = keepOn;
        }
    }

    /**
     * Order: keep a weak reference to the player, hide the loading overlay, set up subtitles and
     * the info listener, report play mode if playback is already running, seek to the saved
     * position, then report that the video is prepared.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // A player that finishes preparing after onDestroyView is ignored, because the view fields
        // are then null.
        if (isAttached()) {
            mediaPlayerRef = new WeakReference<MediaPlayer>(mp);
            onVideoReady();
            setupSubtitles(mp);
            setupInfoListener(mp);
            if (videoView.isPlaying() && listener != null) {
                listener.onVideoEnterPlayMode();
            }
            seekToSavedPosition();
            if (listener != null) {
                listener.onVideoPrepared();
            }
        }
    }

    void onVideoReady() {
        if (isAttached()) {
            progressView.setVisibility(View.GONE);
            videoStarted = true;
        }
    }

    /**
     * Lets the screen sleep again and reports the end of playback; the layout stays as it is.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (isAttached()) {
            setKeepScreenOn(false);
            if (listener != null) {
                listener.onVideoPlayEnd();
            }
        }
    }

    /**
     * Hides the loading overlay and shows the retry panel. Returning true tells the player the
     * error was handled, even when the view is already gone.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (isAttached()) {
            hideProgressView();
            showErrorView();
            videoStarted = false;

            if (listener != null) {
                // The listener gets the descriptive text built from the codes, while the panel on
                // screen shows errorString.
                String errorStr = MediaErrorMessages.describeError(what, extra);
                listener.onError(errorStr);
            }
        }

        return true;
    }

    /**
     * The text and button labels are read only when the panel is first built, so setErrorString or
     * setRetryString called after the first error does not change an existing panel.
     */
    private void showErrorView() {
        if (errorLayout == null) {
            FragmentActivity activity = getActivity();
            RelativeLayout layout = new RelativeLayout(activity);
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            layout.setLayoutParams(layoutParams);
            layout.setBackgroundColor(Color.BLACK);

            TextView view = new TextView(activity);
            // The id lets the retry button be placed below the message by a BELOW rule.
            view.setId(R.id.plain_video_player_errorView);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);

            view.setLayoutParams(params);
            view.setText(errorString);
            view.setTextColor(Color.WHITE);
            view.setGravity(Gravity.CENTER_HORIZONTAL);

            int padding = Utils.pixFromDip(5, activity);
            view.setPadding(padding, padding, padding, padding);
            layout.addView(view);

            Button button = new Button(activity);
            button.setText(retryString);

            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonParams.addRule(RelativeLayout.BELOW, view.getId());
            buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            button.setLayoutParams(buttonParams);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryPlayback();
                }
            });
            layout.addView(button);
            rootLayout.addView(layout);
            errorLayout = layout;
        }

        if (errorLayout.getVisibility() != View.VISIBLE) {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    public boolean isErrorShown() {
        return errorLayout != null && errorLayout.getVisibility() == View.VISIBLE;
    }

    private void hideErrorView() {
        if (errorLayout != null && errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    private void showProgressView() {
        if (progressView.getVisibility() != View.VISIBLE) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressView() {
        if (progressView.getVisibility() == View.VISIBLE) {
            progressView.setVisibility(View.GONE);
        }
    }

    VideoPlayerView getVideoView() {
        return videoView;
    }

    boolean isVideoStarted() {
        return videoStarted;
    }

    /**
     * Retries video playback after an error.
     */
    void retryPlayback() {
        // The loading overlay shown here stays up until onPrepared calls onVideoReady, or until
        // onError hides it again.
        hideErrorView();
        showProgressView();
        videoView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        videoView.resume();
        if (savedPosition > 0) {
            // Seek to last played position.
            videoView.seekToPosition(savedPosition, true);
        }
    }

    VideoPlayerParams getVideoParams() {
        return videoParams;
    }

    /**
     * Must be set before onCreateView to have an effect; the value is also kept in the saved
     * state.
     */
    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    /**
     * Allows to overwrite static text problem message.
     *
     * @param errorText new error text message.
     */
    public void setErrorString(String errorText) {
        // Kept in the saved state and used when the error panel is first built.
        this.errorString = errorText;
    }

    /**
     * Allows to overwrite static text retry string.
     *
     * @param retryText new retry text.
     */
    public void setRetryString(String retryText) {
        this.retryString = retryText;
    }

    void setVideoParams(VideoPlayerParams params) {
        this.videoParams = params;
    }

    boolean isAttached() {
        return rootLayout != null;
    }

    TouchInterceptLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * Sets callback listener, which gets notified when video player state
     * changes.
     */
    public void setListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Read only in createLayout, so it must be set before the view is created.
     */
    public void setCustomProgressView(ViewGroup customProgressView) {
        this.customProgressView = customProgressView;
    }

    /**
     * Starts loading the video unless it was already started.
     *
     * @return true in case initialization was triggered here.
     */
    public boolean initialize() {
        // Needs the view to exist, because startLoading uses videoView. It returns false when this
        // view has already been loaded.
        if (!initialized) {
            startLoading();
            return true;
        }

        return false;
    }

    /**
     * Check if video is currently playing.
     *
     * @return true if playing.
     */
    public boolean isVideoPlaying() {
        return videoView == null ? false : videoView.isPlaying();
    }

    /**
     * Pauses the the video.
     */
    public void pause() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    /**
     * Resumes the the video.
     */
    public void resume() {
        resume(false);
    }

    /**
     * Resumes the the video.
     *
     * @param triggeredByUser whether the method is called as a result of a user action.
     */
    public void resume(boolean triggeredByUser) {
        if (videoView != null) {
            videoView.start(triggeredByUser);
        }
    }

    /**
     * Seeks to specified position in video.
     */
    public void seekTo(int ms) {
        // Uses the view's plain seekTo, unlike setVideoCurrentPosition, which uses seekToPosition.
        videoView.seekTo(ms);
    }

    /**
     * Returns video view size or null if not available.
     */
    public Point getVideoViewSize() {
        // Returns null when there is no view yet or the view has not been laid out, meaning a
        // width or height of 0.
        Point point = null;

        if (videoView != null) {
            int vWidth = videoView.getWidth();
            int vHeight = videoView.getHeight();

            if (vWidth > 0 && vHeight > 0) {
                point = new Point(vWidth, vHeight);
            }
        }

        return point;
    }

    /**
     * Returns video size or null if not available.
     */
    public Point getVideoSize() {
        // Returns null before onPrepared, after the player has been garbage-collected, or while
        // the player reports a dimension of 0.
        MediaPlayer mp = mediaPlayerRef == null ? null : mediaPlayerRef.get();
        if (mp == null) {
            return null;
        }

        Point point = null;
        int vWidth = mp.getVideoWidth();
        int vHeight = mp.getVideoHeight();

        if (vWidth > 0 && vHeight > 0) {
            point = new Point(vWidth, vHeight);
        }

        return point;
    }

    /**
     * Returns video duration.
     */
    public int getVideoDration() {
        return videoView == null ? 0 : videoView.getDuration();
    }

    /**
     * Returns video current playback position.
     */
    public int getVideoCurrentPosition() {
        if (videoView == null) {
            return 0;
        } else {
            // Falls back to savedPosition when the view reports 0 or less. For example, after
            // onPause stored 42000 and a reload now reports 0, this returns 42000.
            int p = videoView.getCurrentPosition();
            if (p <= 0) {
                p = savedPosition;
            }

            return p;
        }
    }

    /**
     * Set video position if player is initialized. Returns true if we have
     * successfully set video position on initialized player.
     */
    public boolean setVideoCurrentPosition(int msec) {
        // true only means a view existed; the seek itself is left to
        // VideoPlayerView.seekToPosition.
        if (videoView != null) {
            videoView.seekToPosition(msec, true);
            return true;
        }

        return false;
    }

    boolean hasSubtitles() {
        return subtitlesAvailable;
    }

    void showSubtitleView() {
        subtitleView.setVisibility(View.VISIBLE);
    }

    void hideSubtitleView() {
        subtitleView.setVisibility(View.GONE);
    }

    /**
     * The subtitle overlay starts hidden even when a track was selected; the host checks
     * hasSubtitles and calls showSubtitleView.
     */
    void setupSubtitles(MediaPlayer player) {
        subtitlesAvailable = subtitleView.selectSubtitleTrack(player);
        subtitleView.setVisibility(View.GONE);
    }

    @SuppressLint("NewApi")
    private void setupInfoListener(MediaPlayer player) {
        // From API 17 the listener is set through the video view; below that it is set directly on
        // the prepared player. The lint suppression covers this guarded call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            videoView.setOnInfoListener(this);
        } else {
            player.setOnInfoListener(this);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (listener != null) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    listener.onBufferingStart();
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    listener.onBufferingEnd();
                    break;
                default:
                    // Ignore other info types.
                    break;
            }
        }
        return true;
    }

    /**
     * Should be called when fragment goes offscreen in order to pause playback
     * and release native player resources.
     */
    public void onOffscreen() {
        // Clears savedPosition so that returning to the screen does not seek back. It suspends the
        // player, hides the video and shows the loading overlay in its place.
        if (!offscreen) {
            videoStarted = false;
            offscreen = true;
            savedPosition = 0;
            if (videoView != null) {
                videoView.suspend();
                videoView.setVisibility(View.INVISIBLE);
                showProgressView();
            }
        }
    }

    /**
     * Should be called when fragment goes back on screen to load video player
     * resources in case it's necessary.
     */
    public void onBackToScreen() {
        if (offscreen) {
            offscreen = false;
            // When the error panel is visible, the video stays hidden and playback is not
            // restarted, so the panel remains until the user retries.
            if (videoView != null && !isErrorShown()) {
                videoView.setVisibility(View.VISIBLE);
                updatePlayback();
            }
        }
    }

    /**
     * Links the view's play/pause state to the screen flag and the listener; events that arrive
     * after the view is destroyed are ignored.
     */
    private class PlaybackStateListener implements VideoPlayerView.StateListener {

        @Override
        public void onResumed(boolean fromUser) {
            if (isAttached()) {
                setKeepScreenOn(true);
                if (fromUser && listener != null) {
                    // The flag passed is whether the view was not yet playing when the resume was
                    // reported.
                    listener.onVideoResumed(!videoView.isPlaying());
                }
            }
        }

        @Override
        public void onPaused() {
            if (isAttached()) {
                setKeepScreenOn(false);
                if (listener != null) {
                    listener.onVideoPaused();
                }
            }
        }
    }
}
