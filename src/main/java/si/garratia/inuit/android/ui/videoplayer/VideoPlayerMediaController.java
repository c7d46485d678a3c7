/*
 * Makes the platform media controller report when the user starts dragging its seek bar and when
 * that drag ends or is cancelled. Every touch passes through dispatchTouchEvent, which checks the
 * touch and then always hands it to the base controller. A down inside the seek bar sets the
 * scrubbing flag and raises onScrubStart. The next up or cancel clears the flag and raises
 * onScrubEnd or onScrubCancel. The seek bar is looked up again on each down by a depth-first
 * search of the controller's view tree.
 */
package si.garratia.inuit.android.ui.videoplayer;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.SeekBar;

/**
 * MediaController that reports when the user starts and ends dragging its seek bar.
 */
class VideoPlayerMediaController extends MediaController {

    /**
     * Drag callbacks on the seek bar: an end or cancel is only reported after a start, because
     * both depend on the scrubbing flag.
     */
    interface TouchListener {
        void onScrubStart();

        void onScrubEnd();

        void onScrubCancel();
    }

    private TouchListener touchListener;
    /**
     * True from a down inside the seek bar until the next up or cancel, so gestures that began
     * outside the bar raise no end or cancel callback.
     */
    private boolean scrubbing;

    public VideoPlayerMediaController(Context context) {
        super(context);
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The masked action keeps the pointer-index bits of multi-touch events from hiding which
        // action this is.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                SeekBar seekBar = findSeekBar(this);
                if (seekBar != null && hits(seekBar, event)) {
                    scrubbing = true;
                    if (touchListener != null) {
                        touchListener.onScrubStart();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (scrubbing) {
                    scrubbing = false;
                    if (touchListener != null) {
                        touchListener.onScrubEnd();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (scrubbing) {
                    scrubbing = false;
                    if (touchListener != null) {
                        touchListener.onScrubCancel();
                    }
                }
                break;
            default:
                break;
        }
        // The callbacks only observe the gesture; the event still reaches the base controller, so
        // the seek bar moves as usual.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Both sides are in screen coordinates: the view's on-screen origin plus its size, against the
     * event's raw position. For example, a bar at (0, 900) of size 1080x40 contains a touch at
     * (500, 920) but not one at (500, 945), since the bottom edge 940 is exclusive.
     */
    private static boolean hits(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect bounds = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return bounds.contains((int) event.getRawX(), (int) event.getRawY());
    }

    /**
     * Depth-first in child order; returns the first SeekBar found, or null when the tree holds
     * none, and the caller then treats no touch as a scrub.
     */
    private static SeekBar findSeekBar(View view) {
        if (view instanceof SeekBar) {
            return (SeekBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SeekBar found = findSeekBar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
