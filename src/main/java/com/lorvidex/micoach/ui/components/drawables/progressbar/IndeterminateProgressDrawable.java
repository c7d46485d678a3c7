/*
 * Draws one stroked arc inside the largest centred square of its bounds. A repeating ValueAnimator
 * supplies a 0..1 value, which is stored in progress and turned into a start angle and sweep on
 * each draw. Visibility changes start and stop that animator, so a hidden drawable stops
 * animating, and start, stop and isRunning forward to the same animator.
 */
package com.lorvidex.micoach.ui.components.drawables.progressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;

/**
 * Material style spinner: an arc that turns round and grows and shrinks while it turns.
 */
public class IndeterminateProgressDrawable extends Drawable implements Animatable {

    /**
     * Scaled by screen density in the constructor, so 4 dp becomes 12 pixels at density 3.
     */
    private static final float STROKE_WIDTH_DP = 4f;
    /**
     * Length of one animator cycle; progress goes linearly from 0 to 1 in this time and then
     * starts over.
     */
    private static final long ROTATION_DURATION_MS = 1333;
    /**
     * Sweep in degrees at the start and end of each cycle; the sweep reaches the maximum at
     * progress 0.5.
     */
    private static final float MIN_SWEEP = 20f;
    private static final float MAX_SWEEP = 270f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final ValueAnimator animator;
    /**
     * Latest animated value in 0..1, written by the update listener and read by draw.
     */
    private float progress;

    public IndeterminateProgressDrawable(Context context) {
        this(context, AdidasTheme.accentColor);
    }

    public IndeterminateProgressDrawable(Context context, int color) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(STROKE_WIDTH_DP * context.getResources().getDisplayMetrics().density);
        paint.setColor(color);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ROTATION_DURATION_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                // Each animation frame redraws through this call.
                invalidateSelf();
            }
        });
    }

    @Override
    public void setTint(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The arc square is inset by half the stroke width so the stroke and its round caps stay
        // inside the bounds. Example: bounds 100x60 with a 12 pixel stroke give size 60 and a
        // centred arc square 48 pixels wide.
        float inset = paint.getStrokeWidth() / 2;
        float size = Math.min(bounds.width(), bounds.height());
        float left = bounds.centerX() - size / 2 + inset;
        float top = bounds.centerY() - size / 2 + inset;
        arcBounds.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        // The sweep grows during the first half of a turn and shrinks during the second.
        float phase = progress < 0.5f ? progress * 2 : (1 - progress) * 2;
        // Example: progress 0.25 gives phase 0.5 and a sweep of 20 + 250 * 0.5 = 145 degrees;
        // progress 0.75 also gives 145.
        float sweep = MIN_SWEEP + (MAX_SWEEP - MIN_SWEEP) * phase;
        // The start angle makes two full turns per cycle, so at progress 1 it is at 720, the same
        // place as 0, and with the sweep back at 20 the loop restarts without a jump.
        float start = progress * 720f;
        canvas.drawArc(arcBounds, start, sweep, false, paint);
    }

    @Override
    public void start() {
        // The isStarted check keeps a running cycle from being restarted at 0, which would make
        // the arc jump.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        // cancel leaves progress at its last value, so a stopped spinner keeps its last frame if
        // it is drawn again.
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // The animator follows the requested visibility even when super reports no change.
        boolean changed = super.setVisible(visible, restart);
        if (visible) {
            start();
        } else {
            stop();
        }
        return changed;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
