/*
 * Turns seek progress from VideoPlayerView and scrub touches from VideoPlayerMediaController into
 * onSeekStart and onSeekEnd pairs for a VideoSeekListener. During a scrub, the first reported
 * progress opens a seek, later reports only update seekPosition, and the seek closes with the last
 * position when the scrub ends or is cancelled. Progress that arrives outside a scrub gives an
 * immediate start and end pair.
 */
package si.garratia.inuit.android.ui.videoplayer;

class VideoSeekController implements VideoPlayerMediaController.TouchListener, VideoPlayerView.SeekListener {

    private boolean touching = false;
    private boolean seeking = false;
    private VideoSeekListener seekListener;
    private int seekPosition;

    public VideoSeekController(VideoPlayerView videoView, VideoPlayerMediaController mediaController) {
        videoView.setSeekListener(this);
        mediaController.setTouchListener(this);
    }

    public void setSeekListener(VideoSeekListener seekListener) {
        this.seekListener = seekListener;
    }

    @Override
    public void onSeekProgress(int oldMs, int ms, boolean fromUser) {
        // Progress flagged fromUser is ignored entirely. For example, scrub start, then progress
        // 1000→5000 and 5000→8000, then scrub end gives onSeekStart(1000) followed by
        // onSeekEnd(8000).
        if (!fromUser) {
            seekPosition = ms;
            if (!seeking && touching) {
                if (seekListener != null) {
                    seekListener.onSeekStart(oldMs);
                }
                seeking = true;
            } else if (!touching) {
                if (seekListener != null) {
                    seekListener.onSeekStart(oldMs);
                    seekListener.onSeekEnd(ms);
                }
            }
        }
    }

    private void finishSeek() {
        if (seeking) {
            if (seekListener != null) {
                seekListener.onSeekEnd(seekPosition);
            }
            seeking = false;
        }
        // touching is cleared even when no seek was opened, so the next progress outside a scrub
        // is reported as an immediate pair.
        touching = false;
    }

    @Override
    public void onScrubStart() {
        touching = true;
    }

    @Override
    public void onScrubEnd() {
        finishSeek();
    }

    @Override
    public void onScrubCancel() {
        finishSeek();
    }
}
