/*
 * A horizontal widget with three rectangles: a lower bound, a current value and an upper bound.
 * Depending on the ZoneState, the current-value rectangle slides above or below the bound
 * rectangles, and a repeating, fading arrow icon points the way. Subclasses supply three pixel
 * sizes, which the constructor reads once. Resting positions are computed in onSizeChanged once
 * the height exceeds MIN_HEIGHT; until then, a state passed to setZoneState is only stored in
 * lastZoneState and replayed later. pause, resume and window attach/detach cancel the animations
 * or restart them from that stored state.
 */
package com.lorvidex.micoach.ui.inworkout.cardio.controls;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.inworkout.ZoneState;

public abstract class ZoneControlView extends LinearLayout
{
    /**
     * onSizeChanged ignores heights at or below this value, so no positions are computed and no
     * animation runs until the view is taller than 100 px.
     */
    private static final int MIN_HEIGHT = 100;

    /**
     * Milliseconds used for three things: the current-zone slide, one fade cycle of an arrow, and
     * the delay before the arrow loop starts, so the arrow begins once the slide has finished.
     */
    private static final int ANIMATION_DURATION = 1000;

    protected TextRectangleView tvLowerBound;

    protected TextRectangleView tvUpperBound;

    protected TextRectangleView tvCurrentZone;

    protected ImageView iconSpeedUp;

    protected ImageView iconSlowDown;

    private ValueAnimator translateCurrentZoneAnimator;

    private ValueAnimator speedUpIconAnimator;

    private ValueAnimator slowDownIconAnimator;

    private View shadow1;

    private View shadow2;

    private ViewGroup.LayoutParams shadow1Params;

    private ViewGroup.LayoutParams shadow2Params;

    /**
     * Resting Y positions set in onSizeChanged; every animation offsets from these rather than
     * from the views' live positions, except the slide, which starts wherever the rectangle
     * currently is.
     */
    private float initialCurrentZoneY;

    private float initialSpeedUpIconY;

    private float initialSlowDownIconY;

    private int targetZoneHeight;

    private int currentZoneHeight;

    private int shadowHeight;

    private int translationDistance;

    private int speedUpHeight;

    /**
     * Becomes true only after onSizeChanged sees a usable height; gates animateToZoneState and
     * onAttachedToWindow so that nothing animates from unset positions.
     */
    private boolean sizeKnown = false;

    private boolean workoutPaused;

    /**
     * Null until the first setZoneState call; animateZone ignores null, so resume or attach before
     * then does nothing.
     */
    private ZoneState lastZoneState;

    public ZoneControlView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    public ZoneControlView(Context context)
    {
        this(context, null, 0);
    }

    public ZoneControlView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * The order matters: the layout must be inflated before findViewById can resolve children, and
     * both initImages and applySizes use the fields that setWidgetConnections fills in.
     */
    private void init(Context context)
    {
        this.setOrientation(HORIZONTAL);
        this.setWeightSum(100f);
        inflate(context, R.layout.zone_control_view, this);
        setWidgetConnections();
        initImages();
        applySizes();
    }

    private void setWidgetConnections()
    {
        this.tvLowerBound = (TextRectangleView) findViewById(R.id.lowerBound);
        this.tvUpperBound = (TextRectangleView) findViewById(R.id.upperBound);
        this.tvCurrentZone = (TextRectangleView) findViewById(R.id.currentZoneValue);
        this.iconSlowDown = (ImageView) findViewById(R.id.iconSlowDown);
        this.iconSpeedUp = (ImageView) findViewById(R.id.iconSpeedUp);
        this.shadow1 = findViewById(R.id.shadow1);
        this.shadow2 = findViewById(R.id.shadow2);
    }

    private void applySizes()
    {
        // These abstract getters run inside the base constructor, before any subclass constructor
        // body, so their results cannot depend on fields the subclass sets in its own constructor.
        translationDistance = getTranslationDistance();
        currentZoneHeight = getCurrentZoneViewHeight();
        targetZoneHeight = getReferenceViewHeight();
        // The shadows start exactly as tall as the bound rectangles; translateShadow later resizes
        // them to the overlap.
        shadowHeight = targetZoneHeight;

        ViewGroup.LayoutParams params = tvLowerBound.getLayoutParams();
        params.height = targetZoneHeight;
        tvLowerBound.setLayoutParams(params);

        params = tvUpperBound.getLayoutParams();
        params.height = targetZoneHeight;
        tvUpperBound.setLayoutParams(params);

        params = tvCurrentZone.getLayoutParams();
        params.height = currentZoneHeight;
        tvCurrentZone.setLayoutParams(params);

        // The params objects are kept so translateShadow can change their height in place on every
        // animation frame.
        shadow1Params = shadow1.getLayoutParams();
        shadow1Params.height = shadowHeight;
        shadow1.setLayoutParams(shadow1Params);

        shadow2Params = shadow2.getLayoutParams();
        shadow2Params.height = shadowHeight;
        shadow2.setLayoutParams(shadow2Params);

    }

    /** Triggered when there's a size change.
     * 
     * @param w New width.
     * @param h New height.
     * @param oldw Old width.
     * @param oldh Old height. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h > MIN_HEIGHT)
        {
            this.sizeKnown = true;
            // Integer division: for h = 301, centerY is 150, not 150.5. Example with h = 300,
            // currentZoneHeight 80, targetZoneHeight 60 and speedUpHeight 40: the current zone
            // rests at Y 110, the speed-up icon at 150 - 30 - 40 = 80 (ending right at the top of
            // the bound band), and the slow-down icon at 180 (right under it).
            float centerY = h / 2;
            // Initial position for the current zone.
            this.initialCurrentZoneY = (h - currentZoneHeight) / 2f;
            // Initial position for the speed-up icon.
            this.initialSpeedUpIconY = centerY - (targetZoneHeight / 2f) - speedUpHeight;
            // Initial position for the slow-down icon.
            this.initialSlowDownIconY = (targetZoneHeight / 2f) + centerY;
            // Shadow's initial position.
            float initialShadowY = (h - shadowHeight) / 2f;
            tvCurrentZone.setY(initialCurrentZoneY);
            iconSpeedUp.setY(initialSpeedUpIconY);
            iconSlowDown.setY(initialSlowDownIconY);
            shadow1.setY(initialShadowY);
            shadow2.setY(initialShadowY);

            // Apply the last zone state.
            animateZone(lastZoneState);
        }
    }

    /* ---------------------------------------------------- */
    /* ------------------ Animation stuff ----------------- */
    /* ---------------------------------------------------- */

    private void initImages()
    {
        // The speed-up bitmap is decoded directly so its pixel height is known before layout;
        // onSizeChanged uses that height to place the icon just above the bound rectangles.
        Bitmap speedUp = BitmapFactory.decodeResource(getResources(), R.drawable.speed_up);
        Bitmap slowDown = BitmapFactory.decodeResource(getResources(), R.drawable.slow_down);
        speedUpHeight = speedUp.getHeight();
        this.iconSpeedUp.setImageBitmap(speedUp);
        this.iconSlowDown.setImageBitmap(slowDown);
    }

    /**
     * Listeners are removed before cancel so the cancelled animator can fire no further callbacks.
     * Nulling the field lets a later call tell that nothing is running.
     */
    private void cancelAnimations()
    {
        if (this.translateCurrentZoneAnimator != null)
        {
            translateCurrentZoneAnimator.removeAllListeners();
            translateCurrentZoneAnimator.removeAllUpdateListeners();
            translateCurrentZoneAnimator.cancel();
            translateCurrentZoneAnimator = null;
        }
        cancelArrowAnimations();
    }

    private void cancelArrowAnimations()
    {
        if (speedUpIconAnimator != null)
        {
            speedUpIconAnimator.removeAllListeners();
            speedUpIconAnimator.removeAllUpdateListeners();
            speedUpIconAnimator.cancel();
            speedUpIconAnimator = null;
        }
        if (slowDownIconAnimator != null)
        {
            slowDownIconAnimator.removeAllListeners();
            slowDownIconAnimator.removeAllUpdateListeners();
            slowDownIconAnimator.cancel();
            slowDownIconAnimator = null;
        }
    }

    private void animateToZoneState(ZoneState zoneState)
    {
        // The same state repeated is ignored, so a running slide or arrow loop is not restarted on
        // every update. Before the size is known, the state is only recorded.
        if (lastZoneState != zoneState)
        {
            lastZoneState = zoneState;
            if (sizeKnown)
            {
                animateZone(zoneState);
            }
        }
    }

    private void animateZone(ZoneState zoneState)
    {
        if (zoneState != null)
        {
            switch (zoneState)
            {
                case OK:
                    animateToZoneOk();
                    break;
                case SPEED_UP:
                    animateToZoneSpeedUp();
                    break;
                case SLOW_DOWN:
                    animateToZoneSlowDown();
                    break;
            }
        }
    }

    private void animateToZoneOk()
    {
        cancelAnimations();
        iconSlowDown.setVisibility(GONE);
        iconSpeedUp.setVisibility(GONE);
        animateCurrentZoneOk();
    }

    /**
     * SPEED_UP moves the current-value rectangle below the bounds and loops an upward arrow; the
     * opposite icon is hidden, and its own icon is revealed by animateSpeedUpArrow.
     */
    private void animateToZoneSpeedUp()
    {
        cancelAnimations();
        iconSlowDown.setVisibility(GONE);
        animateCurrentZoneDown();
        // While paused, the rectangle still slides to its new position, but no arrow loop is
        // started.
        if (!workoutPaused)
        {
            animateSpeedUpArrow();
        }
    }

    private void animateToZoneSlowDown()
    {
        cancelAnimations();
        iconSpeedUp.setVisibility(GONE);
        animateCurrentZoneUp();
        if (!workoutPaused)
        {
            animateSlowDownArrow();
        }
    }

    private void animateCurrentZoneUp()
    {
        // The slide starts from the rectangle's current Y, not its resting Y, so a slide cut off
        // by a state change continues smoothly from where it stopped.
        initializeCurrentZoneTranslation(tvCurrentZone.getY(), initialCurrentZoneY - translationDistance);
    }

    private void animateCurrentZoneDown()
    {
        initializeCurrentZoneTranslation(tvCurrentZone.getY(), initialCurrentZoneY + translationDistance);
    }

    private void animateCurrentZoneOk()
    {
        initializeCurrentZoneTranslation(tvCurrentZone.getY(), initialCurrentZoneY);
    }

    /** Speed up arrow fading in and translation to top. */
    private void animateSpeedUpArrow()
    {
        // The value runs linearly from 0 to 1 each second and loops forever. With
        // translationDistance 50, at 0.5 the icon sits 25 px above its resting Y at half opacity,
        // then jumps back and fades out again at the start of each cycle.
        this.speedUpIconAnimator = ValueAnimator.ofFloat(0f, 1f);
        speedUpIconAnimator.setDuration(ANIMATION_DURATION);
        speedUpIconAnimator.setInterpolator(new LinearInterpolator());
        speedUpIconAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                Float value = (Float) animation.getAnimatedValue();
                iconSpeedUp.setY(initialSpeedUpIconY - (value * translationDistance));
                iconSpeedUp.setAlpha(value);
            }
        });
        this.speedUpIconAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.speedUpIconAnimator.setStartDelay(ANIMATION_DURATION);
        this.speedUpIconAnimator.start();
        // Alpha is zeroed before the icon becomes visible so it stays hidden during the start
        // delay instead of showing at its last opacity.
        this.iconSpeedUp.setAlpha(0f);
        this.iconSpeedUp.setVisibility(VISIBLE);
    }

    /** Slow down arrow fading in and translation to bottom. */
    private void animateSlowDownArrow()
    {
        this.slowDownIconAnimator = ValueAnimator.ofFloat(0f, 1f);
        slowDownIconAnimator.setDuration(ANIMATION_DURATION);
        slowDownIconAnimator.setInterpolator(new LinearInterpolator());
        slowDownIconAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                Float value = (Float) animation.getAnimatedValue();
                // Mirrors the speed-up arrow: the icon moves downward from its resting Y by up to
                // translationDistance while fading in.
                iconSlowDown.setY(initialSlowDownIconY + (value * translationDistance));
                iconSlowDown.setAlpha(value);
            }
        });
        this.slowDownIconAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.slowDownIconAnimator.setStartDelay(ANIMATION_DURATION);
        this.slowDownIconAnimator.start();
        this.iconSlowDown.setAlpha(0f);
        this.iconSlowDown.setVisibility(VISIBLE);
    }

    /**
     * Each call overwrites the animator field; every caller reaches this only through an
     * animateToZone method that has already run cancelAnimations, so no earlier slide keeps
     * running untracked.
     */
    private void initializeCurrentZoneTranslation(float y, float finalY)
    {
        this.translateCurrentZoneAnimator = ValueAnimator.ofFloat(y, finalY);
        translateCurrentZoneAnimator.setDuration(ANIMATION_DURATION);
        translateCurrentZoneAnimator.setInterpolator(new LinearInterpolator());
        translateCurrentZoneAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                tvCurrentZone.setY((Float) animation.getAnimatedValue());
                // The shadows are recomputed on every frame so they follow the rectangle as it
                // moves.
                translateShadow();
            }
        });
        this.translateCurrentZoneAnimator.start();
    }

    /**
     * Sizes both shadows to the vertical overlap between the current-value rectangle and the
     * lower-bound rectangle, whose Y matches the upper bound. Example: the reference is at Y 120
     * with height 60 (bottom 180), and the current rectangle is at Y 60 with height 80 (bottom
     * 140). The top is above the reference and the bottom is not below it, so the second branch
     * gives a height of 20 at Y 120.
     */
    private void translateShadow()
    {
        float currentZoneY = tvCurrentZone.getY();
        float referenceZoneY = tvLowerBound.getY();
        float currentZoneBottomY = currentZoneY + tvCurrentZone.getHeight();
        float referenceZoneBottomY = referenceZoneY + tvLowerBound.getHeight();

        if (currentZoneY < referenceZoneY && currentZoneBottomY > referenceZoneBottomY)
        {
            shadow1Params.height = targetZoneHeight;
            shadow2Params.height = shadow1Params.height;
            shadow1.setY(referenceZoneY);
            shadow2.setY(referenceZoneY);
        }
        else if (currentZoneY < referenceZoneY)
        {
            // The cast truncates, so a fractional overlap of 20.7 becomes 20 px.
            shadow1Params.height = (int) (currentZoneBottomY - referenceZoneY);
            shadow2Params.height = shadow1Params.height;
            shadow1.setY(referenceZoneY);
            shadow2.setY(referenceZoneY);
        }
        else
        {
            shadow1Params.height = (int) (referenceZoneBottomY - currentZoneY);
            shadow2Params.height = shadow1Params.height;
            shadow1.setY(currentZoneY);
            shadow2.setY(currentZoneY);
        }
        // The params objects were mutated in place rather than passed through setLayoutParams, so
        // a layout pass has to be requested explicitly for the new heights to apply.
        shadow1.requestLayout();
        shadow2.requestLayout();
    }

    /* ---------------------------------------------------- */
    /* ---------------------- API ----------------------- */
    /* ---------------------------------------------------- */

    public void setZoneState(ZoneState zoneState)
    {
        animateToZoneState(zoneState);
    }

    /**
     * Both arguments are color resource ids resolved through UIHelper.getColor. The two bound
     * rectangles always share one color.
     */
    public void setColors(@ColorRes int lowerUpperBoundsColor, @ColorRes int currentZoneColor)
    {
        Context context = getContext();
        int targetResourceColor = UIHelper.getColor(context, lowerUpperBoundsColor);
        tvLowerBound.setRectangleColor(targetResourceColor);
        tvUpperBound.setRectangleColor(targetResourceColor);
        tvCurrentZone.setRectangleColor(UIHelper.getColor(context, currentZoneColor));
    }

    /**
     * The texts change immediately, and the redraw is scheduled with postInvalidate, which can be
     * called from a non-UI thread.
     */
    public void setValues(String targetZoneLower, String currentZoneValue, String targetZoneUpper)
    {
        tvLowerBound.setText(targetZoneLower);
        tvCurrentZone.setText(currentZoneValue);
        tvUpperBound.setText(targetZoneUpper);
        redraw();
    }

    private void redraw()
    {
        tvLowerBound.postInvalidate();
        tvCurrentZone.postInvalidate();
        tvUpperBound.postInvalidate();
    }

    /**
     * The flag stops arrows in later animateZone calls. Cancelling also stops a slide midway,
     * leaving the rectangle wherever it was at that frame.
     */
    public void pause()
    {
        workoutPaused = true;
        iconSlowDown.setVisibility(GONE);
        iconSpeedUp.setVisibility(GONE);
        cancelAnimations();
    }

    public void resume()
    {
        workoutPaused = false;
        // This goes through animateZone, not animateToZoneState, so the unchanged stored state is
        // replayed in full, bypassing the equality check.
        animateZone(lastZoneState);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // On reattachment the stored state is replayed, but only if positions were already
        // computed; otherwise onSizeChanged will replay it later.
        if (sizeKnown)
        {
            animateZone(lastZoneState);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Animations are cancelled before the view leaves the window so their update listeners
        // stop moving children of a detached view.
        cancelAnimations();
        super.onDetachedFromWindow();
    }

    /* ---------------------------------------------------- */
    /* ------------------ Abstract methods ---------------- */
    /* ---------------------------------------------------- */

    /** Get a distance by which both the current zone and the arrows will be translated.
     * 
     * @return Required distance in pixels. */
    protected abstract int getTranslationDistance();

    /** Get a height of the target zone view.
     * 
     * @return Required height in pixels. */
    protected abstract int getReferenceViewHeight();

    /** Get a height of the current zone view.
     * 
     * @return Required height in pixels. */
    protected abstract int getCurrentZoneViewHeight();
}
