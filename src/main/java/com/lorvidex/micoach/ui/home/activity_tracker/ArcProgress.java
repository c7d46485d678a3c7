/*
 * Draws a circular gauge as a 284-degree arc with three layers: a faint thin track, a bold arc in
 * the theme accent color for value, and, when additionalValue is nonzero, a cleared band inside
 * the bold arc for the additional amount. In that last case drawing goes to an offscreen bitmap
 * sized in onSizeChanged, so the clearing paint removes only arc pixels before the bitmap is
 * copied to the view. runAnimation zeroes both values and, after an optional delay, a
 * ValueAnimator grows them back toward the targets kept by setValue and setAdditionalValue. The
 * animationInProgress flag stops overlapping runs, and theme changes fade the bold arc to the new
 * accent color.
 */
package com.lorvidex.micoach.ui.home.activity_tracker;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.animations.ColorValueAnimator;

public class ArcProgress extends View implements ThemeChangeListener {

    /**
     * Alpha applied to the track paint after its color, drawing the track at about a quarter
     * opacity (0x3F of 0xFF).
     */
    private static final int DEFAULT_PAINT_ALPHA = 0x3F;
    private Paint defaultPaint;
    private Paint progressPaint;
    private Paint additionalPaint;
    private Paint bitmapPaint;
    private RectF arcRect;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
    private int minValue;
    private int maxValue;
    private int value;
    private int additionalValue;
    private int foregroundColor;
    /**
     * Offscreen target, used only when additionalValue is nonzero; it stays null while the view
     * has no positive size, and then onDraw draws nothing.
     */
    private Bitmap bitmap;
    private Canvas tempCanvas;

    /**
     * Set when an animation is posted and cleared by AudioFadeOutListener on end or cancel; while
     * it is set, runAnimation only zeroes the values and starts nothing.
     */
    private boolean animationInProgress;
    /**
     * Capped end values that the running animation scales toward; the setters update them, so a
     * change during an animation redirects the growth.
     */
    private float animationTargetValue;
    private float animationTargetAdditionalValue;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        AdidasTheme.addThemeChangeListener(this);
        // Attributes are read by index position and copied into locals, because the TypedArray
        // must not be used after recycle.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ArcProgress, defStyle, 0);
        int defaultColor = a.getColor(1, 0);
        foregroundColor = AdidasTheme.accentColor;
        minValue = a.getInteger(4, 0);
        maxValue = a.getInteger(5, 100);
        value = a.getInteger(6, 0);
        additionalValue = a.getInteger(7, 0);
        int thinStrokeSize = a.getDimensionPixelSize(2, 0);
        int boldStrokeSize = a.getDimensionPixelSize(3, 0);
        a.recycle();

        // Half the wider stroke is used as padding so that a stroke centered on the arc path stays
        // inside the view; e.g. thin 4 and bold 12 give 6 pixels on every side.
        int padding = Math.max(thinStrokeSize, boldStrokeSize) / 2;
        setPadding(padding, padding, padding, padding);

        arcRect = new RectF();

        defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        defaultPaint.setStyle(Paint.Style.STROKE);
        defaultPaint.setStrokeWidth(thinStrokeSize);
        defaultPaint.setColor(defaultColor);
        // This comes after setColor because setColor also replaces the alpha.
        defaultPaint.setAlpha(DEFAULT_PAINT_ALPHA);
        defaultPaint.setStrokeCap(Paint.Cap.ROUND);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(boldStrokeSize);
        progressPaint.setColor(foregroundColor);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        additionalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        additionalPaint.setStyle(Paint.Style.STROKE);
        // CLEAR erases whatever lies under this stroke instead of painting, so it is only drawn
        // into the offscreen bitmap.
        additionalPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        additionalPaint.setStrokeCap(Paint.Cap.ROUND);
        // The cleared band is the bold width minus two thin widths, centered on the same path;
        // e.g. bold 12 and thin 4 clear the middle 4 pixels and leave 4-pixel edges, which draws
        // the additional span as an outline.
        additionalPaint.setStrokeWidth(boldStrokeSize - thinStrokeSize * 2);

        bitmapPaint = new Paint();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // The cached fields feed onDraw; the setPadding call in init fills them during
        // construction.
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        paddingBottom = getPaddingBottom();
        paddingTop = getPaddingTop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultValue = 100;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        // An exact size is taken as given. Under AT_MOST, each side uses the larger of 100 and the
        // other dimension's size. With no constraint, each side falls back to 100 pixels.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.max(defaultValue, heightSize);
        } else {
            width = defaultValue;
        }

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.max(defaultValue, widthSize);
        } else {
            height = defaultValue;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bitmap is rebuilt on every size change so that it matches the view.
        createBitmap(w, h);
    }

    private void createBitmap(int w, int h) {
        // Bitmap.createBitmap rejects sizes of zero or below, so an empty view gets no bitmap.
        if (h > 0 && w > 0) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            tempCanvas = new Canvas(bitmap);
        } else {
            bitmap = null;
            tempCanvas = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap == null || tempCanvas == null) {
            return;
        }

        Canvas drawCanvas = canvas;
        // Clearing wipes the previous frame from the bitmap. Without an additional value no CLEAR
        // band is drawn, so drawing goes straight to the view canvas.
        if (additionalValue != 0) {
            drawCanvas = tempCanvas;
            tempCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        int arcSize = getWidth() - paddingLeft - paddingRight;

        // The arc fits a square of the smaller content side at the top-left padding, inset by half
        // the thin stroke; e.g. a 200x300 view with padding 6 and thin stroke 4 gives size 188 and
        // a rect from 8 to 192.
        int size = Math.min(arcSize, getHeight() - paddingTop - paddingBottom);
        float strokeStart = defaultPaint.getStrokeWidth() / 2f;
        arcRect.set(paddingLeft + strokeStart, paddingTop + strokeStart, paddingLeft + size - strokeStart, paddingTop + size - strokeStart);

        // Angles run clockwise from 3 o'clock, so the arc spans 123 to 407 (47) degrees and leaves
        // a 76-degree opening near the bottom.
        int startAngle = 123;
        int sweepAngle = 284;

        //draw empty pie
        drawCanvas.drawArc(arcRect, startAngle, sweepAngle, false, defaultPaint);

        //draw progress of actual steps
        int diff = maxValue - minValue;
        int progressAdditionalValue = calculateProgressValue(additionalValue, diff, sweepAngle);
        // The bold arc is made at least as long as the additional span, so the cleared band always
        // lies over painted bold stroke.
        int progressValue = Math.max(calculateProgressValue(value, diff, sweepAngle), progressAdditionalValue);

        if (progressValue > 0) {
            drawCanvas.drawArc(arcRect, startAngle, progressValue, false, progressPaint);
        }

        //draw undone steps
        if (additionalValue != 0) {
            if (progressAdditionalValue > 0) {
                drawCanvas.drawArc(arcRect, startAngle, progressAdditionalValue, false, additionalPaint);
            }

            // Only in this case was anything drawn into the bitmap.
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        }
    }

    private int calculateProgressValue(int value, int diff, int sweepAngle) {
        // Converts value to degrees by its share of diff and caps the result at the full sweep;
        // e.g. value 50, diff 100 and sweep 284 give 142, while value 150 gives 426, which is
        // capped to 284.
        int progressValue = (int) ((value / (float) diff) * sweepAngle);
        return Math.min(progressValue, sweepAngle);
    }

    /**
     * Set the current progress bar value.
     */
    public void setValue(int value) {
        this.value = value;
        // The animation target is capped at maxValue, while value keeps the raw number.
        animationTargetValue = Math.min(value, maxValue);
        invalidate();
    }

    /**
     * Returns the current progress bar value.
     */
    public int getValue() {
        return value;
    }

    /**
     * Set the max progress bar value.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    /**
     * Returns the current progress bar max value.
     */
    public int getMaxValue() {
        return maxValue;
    }

    /**
     * Set the additional progress bar value.
     */
    public void setAdditionalValue(int additionalValue) {
        this.additionalValue = additionalValue;
        animationTargetAdditionalValue = Math.min(additionalValue, maxValue);
        invalidate();
    }

    @Override
    public void themeChanged() {
        int oldColor = foregroundColor;
        int newColor = AdidasTheme.accentColor;
        // Fades from the color in use to the new accent over the resource duration, and applies
        // each color the animator passes to changeColor.
        new ColorValueAnimator(oldColor, newColor, getResources().getInteger(R.integer.theme_transition_animation_duration)) {

            @Override
            protected void changeColor(int color) {
                setForeground(color);
            }

        }.start();
    }

    private void setForeground(int color) {
        foregroundColor = color;
        // Only the bold arc follows the theme; the track keeps its attribute color.
        progressPaint.setColor(foregroundColor);
        invalidate();
    }

    public void runAnimation(boolean shouldDelayed) {
        // Rebuilds the bitmap from the measured size once the view has a height.
        if (getHeight() != 0) {
            createBitmap(getMeasuredWidth(), getMeasuredHeight());
        }
        // Start values are capped at maxValue, so a run never grows past a full arc.
        final float oldValue = Math.min(this.value, this.maxValue);
        final float oldAdditionalValue = Math.min(this.additionalValue, this.maxValue);
        // Both values stay 0 if no animation starts. An animation that is already running grows
        // them towards the targets last given to setValue and setAdditionalValue.
        this.value = 0;
        this.additionalValue = 0;

        int delay = shouldDelayed ? 300 : 0;

        // When both capped values are zero nothing is posted, and the arc stays empty.
        if (!animationInProgress && (oldValue != 0 || oldAdditionalValue != 0)) {
            animationTargetValue = oldValue;
            animationTargetAdditionalValue = oldAdditionalValue;
            animationInProgress = true;
            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // thread that has one, normally the UI thread.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    final ValueAnimator arcAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                    arcAnimator.setInterpolator(new DecelerateInterpolator(1));
                    arcAnimator.addListener(new AudioFadeOutListener());
                    arcAnimator.addUpdateListener(new ArcAnimatorUpdateListener());
                    arcAnimator.setDuration(getResources().getInteger(R.integer.homescreen_animation_duration));
                    arcAnimator.start();
                }
            }, delay);
        }
    }

    public void setDarkTheme() {
        // setColor also sets alpha, so the track becomes opaque black instead of the faint
        // default.
        defaultPaint.setColor(Color.BLACK);
        ArcProgress.this.invalidate();
    }

    private class ArcAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Scales the current targets by the 0-to-1 fraction, so both arcs grow together from
            // zero.
            ArcProgress.this.value = (int) (animationTargetValue * (Float) valueAnimator.getAnimatedValue());
            ArcProgress.this.additionalValue = (int) (animationTargetAdditionalValue * (Float) valueAnimator.getAnimatedValue());
            ArcProgress.this.invalidate();
        }
    }

    /**
     * Only end and cancel act here; each clears animationInProgress so that runAnimation can start
     * a new run.
     */
    private class AudioFadeOutListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            animationInProgress = false;
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            animationInProgress = false;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }
}
