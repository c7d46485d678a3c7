/*
 * Makes a VideoView that echoes starts, pauses and seeks to optional listeners once the base class
 * has acted. Calls through the plain VideoView methods are tagged for the caller: start() as
 * user-triggered and seekTo() as not from the user. The extra overloads start(boolean) and
 * seekToPosition let code pass that flag itself. A listener left null just skips its report.
 */
package si.garratia.inuit.android.ui.videoplayer;

import android.content.Context;
import android.widget.VideoView;

/**
 * VideoView that reports starts, pauses and seeks to its listeners.
 */
class VideoPlayerView extends VideoView {

    interface StateListener {
        void onResumed(boolean fromUser);

        void onPaused();
    }

    interface SeekListener {
        /**
         * @param oldMs position before the seek
         * @param ms position sought to
         */
        void onSeekProgress(int oldMs, int ms, boolean fromUser);
    }

    private StateListener stateListener;
    private SeekListener seekListener;

    public VideoPlayerView(Context context) {
        super(context);
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setSeekListener(SeekListener seekListener) {
        this.seekListener = seekListener;
    }

    /**
     * Play requested through the media controller counts as the user's.
     */
    @Override
    public void start() {
        start(true);
    }

    /**
     * The listener is called after super.start(), so it observes playback already started.
     */
    public void start(boolean triggeredByUser) {
        super.start();
        if (stateListener != null) {
            stateListener.onResumed(triggeredByUser);
        }
    }

    @Override
    public void pause() {
        // Same order as start: the base pause runs first, then onPaused.
        super.pause();
        if (stateListener != null) {
            stateListener.onPaused();
        }
    }

    @Override
    public void seekTo(int ms) {
        // A plain seekTo is reported with fromUser false; only seekToPosition can mark a seek as
        // the user's.
        seekToPosition(ms, false);
    }

    public void seekToPosition(int ms, boolean fromUser) {
        // The old position is read before super.seekTo, so the listener gets both ends of the
        // jump. For example, a skip from 0:12 to 0:45 reports oldMs 12000 and ms 45000.
        int oldMs = getCurrentPosition();
        super.seekTo(ms);
        if (seekListener != null) {
            seekListener.onSeekProgress(oldMs, ms, fromUser);
        }
    }
}
