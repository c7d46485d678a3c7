/*
 * Plays a video from a Uri into a TextureView through a MediaPlayer that is built once the view's
 * surface texture is available. A caller first uses one of the initTextureView methods, which
 * registers this object as the surface listener. onSurfaceTextureAvailable then creates the
 * player, sets source and looping, and prepares it, starting at once if forceStart is set. The
 * prepared, playState, paused and savedPosition fields coordinate start requests made before
 * preparation and resumes after a pause. Main-looper polling and the rendering-start info callback
 * both notify OnVideoStartedListener. Destroying the surface, or calling onDestroy, releases the
 * player and the texture.
 */
package com.lorvidex.micoach.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.view.TextureView.SurfaceTextureListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewAnimator;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoHandlingHelper implements SurfaceTextureListener, OnPreparedListener, OnBufferingUpdateListener,
        OnVideoSizeChangedListener, OnInfoListener {

    private final static Logger LOGGER = LoggerFactory.getLogger(VideoHandlingHelper.class);
    /**
     * Background colour changes are limited to versions before Android N, since from N a
     * TextureView does not support a background drawable.
     */
    private final static boolean ALLOW_SET_BACKGROUND = Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    private static final int ONE_SECOND_TO_MS = 1000;
    private static final int SECOND_CHILD = 1;
    private static final int POLL_DELAY_MS 	= 50;
    /**
     * Drift in milliseconds allowed between the saved and the current position before a resume
     * seeks back.
     */
    private static final int DIFFERENCE_THRESHOLD = 10;

    private final Context context;
    private MediaPlayer mediaPlayer;
    private SurfaceTexture surfaceTexture;
    private Uri videoSourceData;
    private TextureView textureView;
    private int textureViewW;
    private int textureViewH;
    private int videoW;
    private int videoH;
    private boolean allowAdjustingVideos;
    private boolean prepared;
    private boolean forceStart;
    private OnCompletionListener onCompletionListener;
    private OnVideoStartedListener onVideoStartedListener;
    private boolean turnOnLooping;
    /**
     * Set once start has been requested, so onPrepared can start a player that was asked to play
     * before it was ready.
     */
    private boolean playState;
    /**
     * Position in ms at the last pause; getCurrentPositionInSeconds also reports it when no player
     * exists.
     */
    private int savedPosition;
    private boolean paused;
    private boolean poll;
    private Handler pollHandler;
    private int lastPosition;
    private boolean prepareAsync = false;

    @Inject
    public VideoHandlingHelper(Context context) {
        this.context = context;
    }

    /**
     * The width is the full screen width and the height comes from a dimension resource; the
     * switcher, if given, gets slide animations and shows child index 1.
     */
    public void initTextureViewDefaultSize(TextureView textureView, ViewAnimator videoViewSwitcher) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDimensionPixelOffset(R.dimen.batelli_pair_video_height);
        initTextureView(textureView, width, height);
        if (videoViewSwitcher != null) {
            Animation in = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            videoViewSwitcher.setInAnimation(in);
            Animation out = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right);
            videoViewSwitcher.setOutAnimation(out);
            videoViewSwitcher.setDisplayedChild(SECOND_CHILD);
        }
    }

    public void initTextureViewSf(TextureView textureView) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDimensionPixelOffset(R.dimen.sf_video_view_height);
        initTextureView(textureView, width, height);
    }
    
    /**
     * Initializes the texture view used to play content.
     * 
     * @param textureView - texture view that will be used to play content
     * @param textureViewW - width of texture
     * @param textureViewH - height of the texture
     */
    public void initTextureView(TextureView textureView, int textureViewW, int textureViewH) {
        this.textureView = textureView;
        this.textureViewW = textureViewW;
        this.textureViewH = textureViewH;
        // Player creation waits for this listener's onSurfaceTextureAvailable; without it no
        // MediaPlayer is ever built.
        textureView.setSurfaceTextureListener(this);
        textureView.setDrawingCacheEnabled(true);
    }

    /**
     * 
     * @param yes If "true", starts playing video immediately after player is ready
     * Default is "false" when OnPrepared listener kicks start playing.
     */
    public void setForceStartPlaying(boolean yes) {
        forceStart = yes;
    }

    public void setAdjustVideoAspectRatio(boolean yes) {
        allowAdjustingVideos = yes;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int arg1, int arg2) {
        LOGGER.debug("Surfcace texture available");
        initializeMediaPLayer(surfaceTexture);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int arg1, int arg2) {
        LOGGER.debug("Surface texture size changed");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        LOGGER.debug("Surface  destroyed");
        releaseMediaPlayer();
        releaseSurfaceTexture(surfaceTexture);
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        // no operation
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Acts once per prepare cycle; setMediaPlayerDataAndPrepare resets prepared to false
        // before each prepare.
        if (!prepared) {
            prepared = true;
            if (playState) {
                startMediaPlayer();
            }
        }
    }

    /**
     * Call this when we need to start another video.
     * @param data - Uri video resource
     * @param looping - if video should be played in loop
     */
    public void startVideoWithNewUri(Uri data, boolean looping) {
        // If a player exists, it is stopped (only when prepared), reset, prepared again without
        // force start and then asked to start, which plays only if it is prepared by then. With no
        // player yet, only looping is stored, and the forced start takes effect when the surface
        // arrives.
        setVideoSourceData(data);
        setForceStartPlaying(true); // start immediately
        paused = false;
        savedPosition = 0;
        if (mediaPlayer != null) {
            if (prepared) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            try {
                setMediaPlayerDataAndPrepare(false, looping);
                startMediaPlayer();
            } catch (Exception e) {
                final String msg = "Can't set source data and play video.";
                logMessage(msg, e);
            }
        } else {
            turnOnLooping = looping;
        }
        
    }

    /**
     * The new size is stored only when it differs, so repeated callbacks with the same size skip
     * relayout.
     */
    private boolean isAdjustNeeded(int newVideoWidth, int newVideoHeight) {
        boolean result = newVideoWidth != videoW || newVideoHeight != videoH;
        if(result) {
            videoW = newVideoWidth;
            videoH = newVideoHeight;
        }
        
        return result;
    }

    public void startMediaPlayer() {
        startMediaPlayer(false);
    }

    /**
     * playState and poll are recorded even when the player cannot start yet; onPrepared and
     * callMediaPlayerStart read them later.
     */
    public void startMediaPlayer(boolean startPolling) {
        playState = true; // playing now
        poll = startPolling;
        try {
            LOGGER.debug("start media player prepared {}, media player {}", prepared, mediaPlayer);
            if (mediaPlayer != null && !mediaPlayer.isPlaying() && prepared) {
                callMediaPlayerStart();
            }
        } catch (IllegalStateException e) {
            final String msg = "Can't start media player";
            logMessage(msg, e);
        }
        
    }

    public Uri getVideoSourceData() {
        return videoSourceData;
    }

    public void setVideoSourceData(Uri videoDataToBePlayed) {
        this.videoSourceData = videoDataToBePlayed;
    }

    /**
     * Full teardown: listeners are dropped and pending poll callbacks removed, so no callback
     * fires after this.
     */
    public void onDestroy() {
        releaseMediaPlayer();
        mediaPlayer = null;
        releaseSurfaceTexture(surfaceTexture);
        surfaceTexture = null;
        onCompletionListener = null;
        onVideoStartedListener = null;
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
            pollHandler = null;
        }
    }

    private void initializeMediaPLayer(SurfaceTexture surfaceTexture) {
        LOGGER.debug("initialize media player called");
        // The local Surface wrapper is released once it has been handed to the player.
        Surface surface = new Surface(surfaceTexture);
        this.surfaceTexture = surfaceTexture;
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setSurface(surface);
            surface.release();
            setMediaPlayerDataAndPrepare(forceStart, turnOnLooping);
        } catch (IOException e) {
            final String msg = "Can't prepare media player";
            logMessage(msg, e);
        }
    }

    /**
     * With a null source nothing is set or prepared, but a forced start still records playState,
     * so playback can begin after a later prepare.
     */
    private void setMediaPlayerDataAndPrepare(boolean forceStart, boolean looping) throws IOException {
        LOGGER.debug("video source: {} force start: {}", videoSourceData, forceStart);
        prepared = false;
        if (allowAdjustingVideos && ALLOW_SET_BACKGROUND) {
            textureView.setBackgroundColor(Color.WHITE);
        }
        if (videoSourceData != null) {
            mediaPlayer.setDataSource(context, videoSourceData);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setLooping(looping);
            if (prepareAsync) {
                mediaPlayer.prepareAsync();
            } else {
                mediaPlayer.prepare();
            }
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(onCompletionListener);
        }
        if (forceStart) {
            startMediaPlayer(poll);
        }
    }

    /**
     * Example: a saved position of 5000 and a current one of 5008 differ by 8, which does not
     * exceed 10, so there is no seek; a current position of 5020 triggers a seek.
     */
    private boolean isSavedPositionDifferent(final int savedPosition, int currentPortion) {
        int difference = Math.abs(savedPosition - currentPortion);
        return difference > DIFFERENCE_THRESHOLD;
    }

    private void callMediaPlayerStart() {
        // A resume after pause seeks back only on real drift, then clears the pause state so later
        // starts don't seek.
        if (paused) {
            if (isSavedPositionDifferent(savedPosition, mediaPlayer.getCurrentPosition())) {
                LOGGER.debug("Readjusting position");
                mediaPlayer.seekTo(savedPosition);
            }
            savedPosition = 0;
            paused = false;
        }
        mediaPlayer.start();
        // Clears the white background set during preparation once playback begins.
        if (ALLOW_SET_BACKGROUND) {
            textureView.setBackgroundColor(UIHelper.getColor(context, R.color.transparent));
        }
        if (poll) {
            poll();
        }
        
    }

    /**
     * Any earlier poll is cancelled, then the current position is taken as the baseline. The
     * runnable reposts itself every 50 ms until the position moves past the baseline, then
     * notifies the listener once and stops.
     */
    private void poll() {
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
            pollHandler = null;
        }
        lastPosition = mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
        pollHandler = new Handler(Looper.getMainLooper());
        pollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LOGGER.debug("poll handler run");
                int position = mediaPlayer != null ? mediaPlayer.getCurrentPosition() : -1;
                if (position > lastPosition) {
                    LOGGER.debug("poll handler - video start");
                    if (onVideoStartedListener != null) {
                        onVideoStartedListener.onVideoStart();
                    }
                } else {
                    pollHandler.postDelayed(this, POLL_DELAY_MS);
                }
            }
        }, POLL_DELAY_MS);
    }

    private void adjustVideoView(int videoW, int videoH) {
        if (allowAdjustingVideos) {
            adjustVideoAspectRatio(textureView, videoW, videoH);
        }
    }

    /**
     * Fits the video inside the stored view size while keeping its ratio. Example: view 1080x600,
     * video 640x480, ratio 0.75; 1080*0.75=810 is not below 600, so the result is 600/0.75=800
     * wide and 600 high.
     */
    private void adjustVideoAspectRatio(TextureView tv, int videoWidth, int videoHeight) {
        int viewWidth = textureViewW;
        int viewHeight = textureViewH;
        // Calculate width and height for maintaining aspect ratio
        double aspectRatio = (double) videoHeight / videoWidth;
        int newWidth;
        int newHeight;
        if (viewHeight > (int) (viewWidth * aspectRatio)) {
            newWidth = viewWidth;
            newHeight = (int) (viewWidth * aspectRatio);
        } else {
            newWidth = (int) (viewHeight / aspectRatio);
            newHeight = viewHeight;
        }

        android.view.ViewGroup.LayoutParams layoutParams = tv.getLayoutParams();

        if (layoutParams.width != videoWidth || layoutParams.height != videoHeight) {
            layoutParams.width = newWidth;
            layoutParams.height = newHeight;
            tv.requestLayout();
        }
    }

    /**
     * The field is nulled after release, so repeated calls do nothing.
     */
    private void releaseMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (IllegalStateException e) {
            final String msg = "Can't release media player";
            logMessage(msg, e);
        }        
    }

    private void releaseSurfaceTexture(SurfaceTexture surfaceTexture) {
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
    }

    /**
     * Logs message and exception.
     * 
     * @param msg - message to be logged
     * @param e - exception that should be logged
     */
    private void logMessage(String msg, Exception e) {
        // Errors are logged and reported as handled, not rethrown, so callers never see playback
        // exceptions.
        LOGGER.debug(msg, e);
        ReportUtil.logHandledException(msg, e);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer arg0, int percent) {
        LOGGER.debug("Buffering; {}", percent);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int w, int h) {
        // isAdjustNeeded also stores the new size in videoW and videoH, which are then passed to
        // adjustVideoView.
        if (allowAdjustingVideos) {
            boolean adjustNeeded = isAdjustNeeded(w, h);
            if (adjustNeeded) {
                adjustVideoView(videoW, videoH);
            }
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        boolean result = false;
        // When polling is also on, the listener can be called from both this path and the poll.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && onVideoStartedListener != null) {
            onVideoStartedListener.onVideoStart();
            result = true;
        }
        return result;
    }

    /**
     * Also stored, so a player created later receives it in setMediaPlayerDataAndPrepare.
     */
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(onCompletionListener);
        }
        this.onCompletionListener = onCompletionListener;
    }
    
    public long getCurrentPositionInSeconds() {
        // Integer division truncates; for example, 2999 ms gives 2 seconds.
        return mediaPlayer == null ? (savedPosition / ONE_SECOND_TO_MS) : (mediaPlayer.getCurrentPosition() / ONE_SECOND_TO_MS);
    }
    
    /**
     * Setting paused and savedPosition lets the next start resume from the same point.
     */
    public void pauseMediaPlayer() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            paused = true;
            savedPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
    }
    
    /**
     * Takes effect only when the player is first created; startVideoWithNewUri uses its own
     * looping argument.
     */
    public void setLooping(boolean isLooping) {
        this.turnOnLooping = isLooping;
    }

    /**
     * Must be set before preparation; when async, onPrepared arrives later and starts playback if
     * playState is set.
     */
    public void setPrepareAsync(boolean prepareAsync) {
        this.prepareAsync = prepareAsync;
    }

    public void setOnVideoStartedListener(OnVideoStartedListener onVideoStartedListener) {
        this.onVideoStartedListener = onVideoStartedListener;
    }

    /**
     * Called when video playback is detected as started, by polling or by the rendering-start info
     * event.
     */
    public interface OnVideoStartedListener {

        public void onVideoStart();
    }


}
