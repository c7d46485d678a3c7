/*
 * Shows a square pause view centered in a full-size frame as a brief flash. The frame starts fully
 * transparent, fades in while the square slides up into the center, then fades out again. The
 * square is first sized from the display width and resized to half the frame's own width once
 * onSizeChanged reports a positive size. show needs that size for its slide positions, so a call
 * made earlier is parked in a one-shot callback that onSizeChanged runs and then clears.
 */
package com.lorvidex.micoach.ui.inworkout.pause;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

public class PauseLayout extends FrameLayout
{
    private static final int FADE_IN_DURATION = 100;

    private static final int FADE_OUT_DURATION = 300;

    private static final int TRANSLATION_DURATION = 200;

    /**
     * Slide distance as a fraction of the square's side; a 540 px square starts 108 px below its
     * centered position.
     */
    private static final float TRANSLATION_DISTANCE_TO_VIEW_SIZE_RATION = 0.2f;

    /**
     * Counted from the end of the fade-in, so with the 100 ms fade-in the fade-out runs from 600
     * ms to 900 ms after show starts.
     */
    private static final int FADE_OUT_START_DELAY = 500;

    private WorkoutPauseView pauseView;

    private int viewHeight;

    private int viewWidth;

    private int pauseViewSize;

    /**
     * Set once onSizeChanged sees a positive width and height; until then viewHeight and
     * pauseViewSize cannot place the slide.
     */
    private boolean sizeKnown = false;

    /**
     * Pending show request, fired and cleared by onSizeChanged; only the most recent request made
     * before sizing is kept.
     */
    private OnViewSizeValid onValidSizeListener;

    public PauseLayout(Context context)
    {
        this(context, null);
    }

    public PauseLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PauseLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context)
    {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        // The first square size is half the screen width. onSizeChanged replaces the width and
        // height with half the layout width once a real size is known.
        pauseViewSize = screenWidth / 2;

        pauseView = new WorkoutPauseView(context);

        FrameLayout.LayoutParams pauseViewLayoutParams = new FrameLayout.LayoutParams(pauseViewSize,
                pauseViewSize);
        pauseViewLayoutParams.gravity = Gravity.CENTER;
        pauseView.setLayoutParams(pauseViewLayoutParams);

        addView(pauseView);

        // The whole frame stays invisible until show animates its alpha.
        setAlpha(0f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // Zero-sized passes are ignored, so sizeKnown and any pending show keep waiting for a real
        // layout.
        if (w > 0 && h > 0)
        {
            sizeKnown = true;
            viewWidth = w;
            viewHeight = h;

            int currentWidth = pauseView.getLayoutParams().width;
            // Half the layout width, e.g. 1080 px gives a 540 px square; the height is set to the
            // same value so it stays square.
            int newWidth = viewWidth / 2;
            if (newWidth != currentWidth)
            {
                this.pauseViewSize = newWidth;
                pauseView.getLayoutParams().width = newWidth;
                pauseView.getLayoutParams().height = newWidth;
            }

            // sizeKnown is already true here, so the replayed show animates instead of parking
            // itself again; clearing afterwards makes the callback one-shot.
            if (onValidSizeListener != null)
            {
                onValidSizeListener.onValidSizeReceived();
                onValidSizeListener = null;
            }
        }
    }

    public void show()
    {
        if (sizeKnown)
        {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
            fadeIn.setDuration(FADE_IN_DURATION);
            fadeIn.setInterpolator(new LinearInterpolator());

            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
            fadeOut.setDuration(FADE_OUT_DURATION);
            fadeOut.setInterpolator(new LinearInterpolator());
            fadeOut.setStartDelay(FADE_OUT_START_DELAY);

            float translationDistance = TRANSLATION_DISTANCE_TO_VIEW_SIZE_RATION * pauseViewSize;
            // Top of a centered square inside this frame, offset by the frame's own top; with top
            // 0, height 1600 and a 540 px square this is 530, so the slide runs from 638 up to
            // 530.
            float yToBeInCenterOfScreen = getTop() + (viewHeight - pauseViewSize) / 2f;
            float startY = yToBeInCenterOfScreen + translationDistance;
            float endY = yToBeInCenterOfScreen;
            ObjectAnimator translateY = ObjectAnimator.ofFloat(pauseView, "y", startY, endY);
            translateY.setDuration(TRANSLATION_DURATION);
            translateY.setInterpolator(new DecelerateInterpolator());

            // fadeIn and translateY start together; fadeOut waits for fadeIn to end and then for
            // its own start delay.
            animatorSet.play(fadeIn).with(translateY).before(fadeOut);
            animatorSet.start();
        }
        else
        {
            // Without a size the slide positions cannot be computed, so the call is replayed from
            // onSizeChanged.
            onValidSizeListener = new OnViewSizeValid()
            {
                @Override
                public void onValidSizeReceived()
                {
                    PauseLayout.this.show();
                }
            };
        }
    }

    private static interface OnViewSizeValid
    {
        void onValidSizeReceived();
    }
}
