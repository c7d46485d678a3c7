/*
 * Draws a swipe-to-pause overlay and tracks the gesture that triggers it. handleTouchEvent adds up
 * the path length the first pointer travels, and past a threshold turns it into a progress between
 * 0 and 1. onDraw uses that progress to grow a dimmed background, an accent-colored circle and a
 * pause icon, while fading the hint text and sliding the button holder up. Releasing at full
 * progress switches to the paused state and calls the OnPausedListener; releasing earlier animates
 * progress back to 0. The paused or running state also sets the hint and buttons directly and is
 * saved with the view's instance state, while progress and distance are not.
 */
package com.lorvidex.micoach.ui.inworkout.pause;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.FloatRange;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.utils.UtilsMath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PauseViewV2 extends View implements ThemeChangeListener
{
    private static final Logger LOGGER = LoggerFactory.getLogger(PauseViewV2.class);

    /**
     * Swipe length needed for full progress, as a fraction of the view width; a 1000 px wide view
     * needs 700 px of travel.
     */
    private static final float MAX_DISTANCE_TO_WIDTH_RATIO = 0.7f;

    private static final float MIN_BACKGROUND_ALPHA_FACTOR = 0.3f;

    private static final float MAX_BACKGROUND_ALPHA = 1.0f * 0.8f;

    /**
     * Works out to 0.6 and limits the circle alpha until progress is exactly 1, where it switches
     * to 0.8.
     */
    private static final float MAX_BACKGROUND_ALPHA_WHILE_MOVING = 0.75f * MAX_BACKGROUND_ALPHA;

    /**
     * About 1.43, so the hint alpha 1 - 1.43 * progress reaches 0 at progress 0.7, and progress
     * 0.35 gives 0.5.
     */
    private static final float SWIPE_TO_PAUSE_ALPHA_COEFFICIENT = 1.0f / (0.7f - 0);

    /**
     * Duration of a full 0-to-1 change; shorter changes get proportionally shorter durations.
     */
    private static final int MAX_ANIMATION_DURATION = 300;

    /**
     * Passed to MotionEvent.getX and getY as a pointer index, so only the first pointer of each
     * event is measured.
     */
    private static final int TOUCH_POINTER_ID_TO_USE = 0;

    private static final boolean ENABLE_LOGS = false;

    /**
     * Swipe progress from 0 to 1; at 0 none of the overlay shapes are drawn.
     */
    private float progress;

    /**
     * Travel in pixels before progress leaves 0, read from a dimension resource.
     */
    private int wakeUpDistance;

    private Paint fillPaint;

    private Paint strokePaint;

    private int maxBackgroundRadius;

    private int height;

    private int width;

    private float centerX;

    private float centerY;

    // 0 = started, 1 = paused
    @WorkoutState
    private int currentWorkoutState = WorkoutState.WORKOUT_RUNNING;

    /**
     * Set in onLayout; until the first changed layout it is 0, which calculateCurrentProgress
     * treats as no progress.
     */
    private double maxDistance;

    /**
     * Accumulated path length of the current gesture rather than straight-line displacement, so
     * back-and-forth movement also counts.
     */
    private double currentDistance = 0;

    private double previousY;

    private double previousX;

    /**
     * Runs progress back toward 0 after an incomplete swipe.
     */
    private ValueAnimator animateAwayAnimator;

    /**
     * Slides the button holder, for both pausing and resuming.
     */
    private ValueAnimator animateResumeAnimator;

    private int maxPauseSize;

    private View swipeToPauseText;

    private View buttonHolder;

    /**
     * Slide distance of the button holder: its translation equals this size when hidden and 0 when
     * fully shown.
     */
    private int buttonHolderSize;

    private OnPausedListener onPausedListener;

    public PauseViewV2(Context context)
    {
        this(context, null);
    }

    public PauseViewV2(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PauseViewV2(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        init(context);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Theme callbacks are received only while the view is attached.
        AdidasTheme.addThemeChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        AdidasTheme.removeThemeChangeListener(this);
    }

    private void init(Context context)
    {
        wakeUpDistance = context.getResources().getDimensionPixelSize(R.dimen.pause_threshold_distance);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);

        if (isInEditMode())
        {
            // Gives the layout editor preview a half-progress overlay to draw.
            setProgress(0.5f);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        if (changed)
        {
            // Computed even for a zero width, in which case progress stays 0.
            maxDistance = MAX_DISTANCE_TO_WIDTH_RATIO * (right - left);

            width = right - left;
            height = bottom - top;
            if (width > 0 && height > 0)
            {
                maxPauseSize = width / 3;
                // Half the diagonal, so at progress 1 the circle around the center reaches every
                // corner; a 600 x 800 view gives 500.
                maxBackgroundRadius = (int) (Math.sqrt(height * height + width * width) / 2);
                centerX = width / 2f;
                centerY = height / 2f;
            }
        }
    }

    /**
     * True asks the parent not to intercept the current gesture, and reset lifts that with false.
     * The view must have a parent when this runs.
     */
    private void requestInterceptEvent(boolean requestInterceptTouch)
    {
        getParent().requestDisallowInterceptTouchEvent(requestInterceptTouch);
    }

    /**
     * Clears the gesture, sets progress back to 0 and lets the parent intercept again; no redraw
     * is requested here.
     */
    private void reset()
    {
        currentDistance = 0;
        previousY = 0;
        previousX = 0;
        updateProgress();
        requestInterceptEvent(false);
    }

    private void updateProgress()
    {
        progress = calculateCurrentProgress();
    }

    /**
     * Below wakeUpDistance progress is 0; above it, progress is distance over maxDistance capped
     * at 1. With threshold 50 and max 700, 40 px gives 0, 350 px gives 0.5 and 900 px gives 1.
     * Progress therefore jumps from 0 to about 0.07 when the threshold is crossed.
     */
    private float calculateCurrentProgress()
    {
        float ret = 0;
        if (currentDistance < wakeUpDistance)
        {
            ret = 0;
        }
        else if (maxDistance == 0)
        {
            // avoids a division by zero before the view has been laid out
            ret = 0;
        }
        else
        {
            ret = (float) Math.min(currentDistance / maxDistance, 1f);
        }

        return ret;
    }

    /**
     * Euclidean distance from the given previous point to the event's first pointer.
     */
    private double getDistance(double previousX, double previousY, MotionEvent event)
    {
        float currX = getX(event);
        float currY = getY(event);

        double xDistance = previousX - currX;
        double yDistance = previousY - currY;

        xDistance *= xDistance;
        yDistance *= yDistance;

        return Math.sqrt(xDistance + yDistance);
    }

    private float getX(MotionEvent event)
    {
        return event.getX(TOUCH_POINTER_ID_TO_USE);
    }

    private float getY(MotionEvent event)
    {
        return event.getY(TOUCH_POINTER_ID_TO_USE);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // The hint and buttons follow progress on every draw, even while the overlay shapes are
        // not drawn.
        if (swipeToPauseText != null && buttonHolder != null)
        {
            updateSwipeToPauseAlpha();

            translateButtons();
        }
        // Dim layer, then circle, then icon, so each is painted over the one before; all share
        // fillPaint, so each sets its own color first.
        if (progress > 0 && !isWorkoutPaused())
        {
            drawDimBackground(canvas);
            drawBackgroundCircle(canvas);
            drawPause(canvas);
        }
    }

    private boolean isWorkoutPaused()
    {
        return currentWorkoutState == 1;
    }

    private void drawBackgroundCircle(Canvas canvas)
    {
        float radius = progress * maxBackgroundRadius;

        float alpha;
        // Progress is exactly 1 only when the Math.min cap in calculateCurrentProgress was hit,
        // which selects the stronger full alpha.
        if (progress == 1)
        {
            alpha = MAX_BACKGROUND_ALPHA;
        }
        else
        {
            // Progress times 0.6, with 0.3 and 0.6 passed to UtilsMath.constrain as bounds; e.g.
            // progress 0.75 gives 0.45.
            alpha = UtilsMath.constrain(progress * MAX_BACKGROUND_ALPHA_WHILE_MOVING,
                    MAX_BACKGROUND_ALPHA_WHILE_MOVING * 0.5f, MAX_BACKGROUND_ALPHA_WHILE_MOVING);
        }
        // The accent color is read on each draw, so themeChanged only needs to invalidate.
        int color = UIHelper.adjustAlpha(AdidasTheme.accentColor, alpha);
        fillPaint.setColor(color);

        canvas.drawCircle(centerX, centerY, radius, fillPaint);
    }

    private void drawDimBackground(Canvas canvas)
    {
        // Dim strength follows progress, with 0.2 and 0.5 as the bounds.
        float alphaFactor = UtilsMath.constrain(progress, 0.2f, 0.5f);
        int color = UIHelper.adjustAlpha(0xFF000000, alphaFactor);
        fillPaint.setColor(color);

        canvas.drawRect(0, 0, width, height, fillPaint);
    }

    private void updateSwipeToPauseAlpha()
    {
        // While paused the hint gets the full-swipe value, which leaves it hidden.
        float swipeProgress = isWorkoutPaused() ? 1 : progress;
        swipeToPauseText.setAlpha(1 - SWIPE_TO_PAUSE_ALPHA_COEFFICIENT * swipeProgress);
    }

    private void translateButtons()
    {
        float progress = isWorkoutPaused() ? 1 : this.progress;
        translateButtons(progress);
    }

    private void translateButtons(float progress)
    {
        // Progress 0 pushes the holder down by buttonHolderSize and 1 leaves it at its laid-out
        // position; a size of 200 at progress 0.25 gives 150.
        buttonHolder.setTranslationY((1f - progress) * buttonHolderSize);
    }

    private void drawPause(Canvas canvas)
    {
        float backgroundCircleRadius = progress * maxBackgroundRadius;
        float pauseRadius = backgroundCircleRadius * 0.8f;

        // The cast happens before doubling, so a 100.7 radius gives 200; the icon is never wider
        // than a third of the view.
        int diameter = (int) pauseRadius * 2;
        int currentPauseSize = Math.min(diameter, maxPauseSize);

        // For a 300 px icon: stroke 15, bar width 22.5, bars from 22.5 to 45 px on each side of
        // the center and 75 px above and below it.
        float circleStrokeWidth = 0.05f * currentPauseSize;
        float pauseRectangleWidth = 1.5f * circleStrokeWidth;
        strokePaint.setStrokeWidth(circleStrokeWidth);

        // The icon reaches full opacity at progress 0.5.
        float alpha = Math.min(progress * 2f, 1f);

        int currentPauseColor = UIHelper.adjustAlpha(0xFFFFFFFF, alpha);
        fillPaint.setColor(currentPauseColor);
        strokePaint.setColor(currentPauseColor);

        // Integer division, so a 301 px icon gets a 150 px radius.
        canvas.drawCircle(centerX, centerY, currentPauseSize / 2, strokePaint);

        canvas.drawRect(centerX - 2 * pauseRectangleWidth, centerY - 0.25f * currentPauseSize, centerX
                - pauseRectangleWidth, 0.25f * currentPauseSize + centerY, fillPaint);
        canvas.drawRect(centerX + pauseRectangleWidth, centerY - 0.25f * currentPauseSize, 2 * pauseRectangleWidth
                + centerX, 0.25f * currentPauseSize + centerY, fillPaint);
    }

    public boolean handleTouchEvent(MotionEvent event)
    {
        logDebug("Touch event: {}", event);
        // Every forwarded event, even while paused, asks the parent not to intercept; only reset
        // lifts that.
        requestInterceptEvent(true);
        boolean ret = false;

        // While paused, touches change nothing and the method returns false.
        if (!isWorkoutPaused())
        {
            switch (event.getAction())
            {
                // A new touch stops any running animation and starts a fresh gesture from this
                // point.
                case MotionEvent.ACTION_DOWN:
                    cancelAnimation();
                    reset();
                    previousX = getX(event);
                    previousY = getY(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    cancelAnimation();
                    logDebug("Current distance traveled: {}", currentDistance);
                    // The event counts as consumed, and the view redraws, only if the threshold
                    // was already reached before this move; the move that crosses it does neither.
                    if (currentDistance >= wakeUpDistance)
                    {
                        ret = true;
                        addDistance(event, true);
                    }
                    else
                    {
                        addDistance(event, false);
                    }
                    // The next move measures from here, so distance accumulates segment by
                    // segment.
                    previousX = getX(event);
                    previousY = getY(event);
                    break;
                case MotionEvent.ACTION_UP:
                    // Only a release at full progress pauses. reset clears progress before the
                    // paused state is applied and drawn, and the listener is notified last.
                    if (progress == 1f)
                    {
                        reset();
                        onWorkoutPaused(false);
                        invalidate();
                        notifyPause();
                    }
                    else
                    {
                        // Any shorter swipe animates progress from its current value back to 0; at
                        // progress 0 the animation has zero duration.
                        final float progressCopy = progress;
                        animateCancel(progressCopy);
                    }
                    break;
            }
        }
        return ret;
    }

    @Override
    public void themeChanged()
    {
        // Redraws only while the overlay is visible, since only the overlay uses the accent color.
        if (currentWorkoutState != 1 && progress > 0)
        {
            invalidate();
        }
    }

    /**
     * Adds the segment since the previous event to the total and recomputes progress; the caller
     * decides whether to redraw.
     */
    private void addDistance(MotionEvent event, boolean invalidate)
    {
        double currentDistance = this.currentDistance;
        currentDistance += getDistance(previousX, previousY, event);
        this.currentDistance = currentDistance;
        updateProgress();
        if (invalidate)
        {
            invalidate();
        }
    }

    private void logDebug(String msg, Object... args)
    {
        if (ENABLE_LOGS)
        {
            LOGGER.debug(msg, args);
        }
    }

    private void setState(@WorkoutState int workoutState)
    {
        currentWorkoutState = workoutState;
    }

    private void notifyPause()
    {
        if (onPausedListener != null)
        {
            onPausedListener.pauseWorkout();
        }
    }

    private void cancelAnimation()
    {
        cancelAnimators(animateAwayAnimator, animateResumeAnimator);
        animateAwayAnimator = null;
        animateResumeAnimator = null;
    }

    /**
     * Listeners are removed before cancel, so a cancelled animator sends no further updates or end
     * callbacks to this view.
     */
    private void cancelAnimators(ValueAnimator... animators)
    {
        for (ValueAnimator animator : animators)
        {
            if (animator != null)
            {
                animator.removeAllUpdateListeners();
                animator.removeAllListeners();
                animator.cancel();
            }
        }

    }

    private void animateCancel(float from)
    {
        cancelAnimation();
        animateAwayAnimator = ValueAnimator.ofFloat(from, 0f);
        // Duration scales with the starting progress: 0.5 gives 150 ms.
        animateAwayAnimator.setDuration((long) (MAX_ANIMATION_DURATION * from));
        animateAwayAnimator.setInterpolator(new LinearInterpolator());
        animateAwayAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                setProgress((float) animation.getAnimatedValue());
                // postInvalidateOnAnimation redraws on the next display frame.
                ViewCompat.postInvalidateOnAnimation(PauseViewV2.this);
            }
        });
        animateAwayAnimator.start();
    }

    private void animateButtons(float endProgress)
    {
        cancelAnimation();
        // Recovers the holder's current progress from its translation, so a reversed slide
        // continues from where the holder is: size 200 and translation 50 give 0.75, and sliding
        // to 1 then takes 75 ms.
        float translationStartValue = 1 - buttonHolder.getTranslationY() / buttonHolderSize;
        animateResumeAnimator = ValueAnimator.ofFloat(translationStartValue, endProgress);
        animateResumeAnimator.setDuration((long) (MAX_ANIMATION_DURATION * Math.abs(endProgress - translationStartValue)));
        animateResumeAnimator.setInterpolator(new LinearInterpolator());
        animateResumeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                // Sets the holder's translation directly; this view does not need to redraw.
                translateButtons((Float) animation.getAnimatedValue());
            }
        });
        animateResumeAnimator.start();
    }

    private void setProgress(@FloatRange(from = 0, to = 1) float progress)
    {
        this.progress = progress;
    }

    /**
     * Applies the stored state without animation.
     */
    private void applyCurrentState()
    {
        switch (currentWorkoutState)
        {
            case WorkoutState.WORKOUT_RUNNING:
                onWorkoutResumed(false);
                break;
            case WorkoutState.WORKOUT_PAUSED:
                onWorkoutPaused(false);
                break;
        }
    }

    public void initializeViews(TextView swipeToPauseText, View buttonHolder, int buttonHolderSize)
    {
        this.swipeToPauseText = swipeToPauseText;
        this.buttonHolder = buttonHolder;
        this.buttonHolderSize = buttonHolderSize;

        // The views arrive after construction, so the state recorded so far is applied to them
        // now.
        applyCurrentState();
    }

    public void onWorkoutPaused()
    {
        onWorkoutPaused(true);
    }

    public void onWorkoutPaused(boolean animate)
    {
        setState(WorkoutState.WORKOUT_PAUSED);
        // Before initializeViews only the state changes; applyCurrentState applies it to the views
        // later.
        if (swipeToPauseText != null && buttonHolder != null)
        {
            // Paused: the hint is hidden and the buttons slide fully into view.
            swipeToPauseText.setAlpha(0f);

            if (animate)
            {
                animateButtons(1f);
            }
            else
            {
                buttonHolder.setTranslationY(0f);
            }
        }
    }

    public void onWorkoutResumed()
    {
        onWorkoutResumed(true);
    }

    public void onWorkoutResumed(boolean animate)
    {
        setState(WorkoutState.WORKOUT_RUNNING);
        if (swipeToPauseText != null && buttonHolder != null)
        {
            swipeToPauseText.setAlpha(1f);

            if (animate)
            {
                animateButtons(0f);
            }
            else
            {
                // Running without animation: the buttons are pushed down by their full height
                // while the hint is fully visible.
                buttonHolder.setTranslationY(buttonHolderSize);
            }
        }
    }

    public void setOnPausedListener(OnPausedListener onPausedListener)
    {
        this.onPausedListener = onPausedListener;
    }

    @Override
    protected Parcelable onSaveInstanceState()
    {
        // Only the workout state is kept; progress, distance and animations start fresh after a
        // restore.
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.currentWorkoutState = currentWorkoutState;

        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        // The cast expects the SavedState produced by onSaveInstanceState above.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        setState(savedState.currentWorkoutState);
        applyCurrentState();
    }

    static class SavedState extends BaseSavedState
    {

        int currentWorkoutState;

        SavedState(Parcelable superState)
        {
            super(superState);
        }

        private SavedState(Parcel in)
        {
            // Reads in the same order writeToParcel writes: the superclass state first, then the
            // int.
            super(in);
            currentWorkoutState = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            super.writeToParcel(out, flags);
            out.writeInt(currentWorkoutState);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>()
        {
            @Override
            public SavedState createFromParcel(Parcel in)
            {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size)
            {
                return new SavedState[size];
            }
        };
    }
}
