package com.lorvidex.micoach.ui.components.go_button;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Filled circle of a state dependent colour over a soft shadow, the shadow being larger while
 * pressed. The drawable is the circle plus room for the larger shadow on every side. Subclasses
 * draw their content over the circle in {@link #onDrawEx(RectF, Canvas)}.
 */
public class CircleWithShadowDrawable extends Drawable {

    private static final int SHADOW_COLOR = Color.argb(0x55, 0, 0, 0);

    private static final int[] STATE_PRESSED = { android.R.attr.state_pressed };

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();

    private final float elevationPressed;
    private final float elevationReleased;

    private int radius;
    private ColorStateList colors;
    private float elevation;

    public CircleWithShadowDrawable(int radius, ColorStateList colors, float elevationPressed, float elevationReleased) {
        this.radius = radius;
        this.colors = colors;
        this.elevationPressed = elevationPressed;
        this.elevationReleased = elevationReleased;
        this.elevation = elevationReleased;
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(colors.getDefaultColor());
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(SHADOW_COLOR);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidateSelf();
    }

    public void setColor(ColorStateList colors) {
        this.colors = colors;
        circlePaint.setColor(colors.getColorForState(getState(), colors.getDefaultColor()));
        invalidateSelf();
    }

    /**
     * Room left around the circle for the larger of the two shadows.
     */
    private float shadowSpace() {
        return Math.max(elevationPressed, elevationReleased);
    }

    @Override
    public int getIntrinsicWidth() {
        return Math.round(2 * (radius + shadowSpace()));
    }

    @Override
    public int getIntrinsicHeight() {
        return getIntrinsicWidth();
    }

    /**
     * Whether the point, in the drawable's coordinates, lies on the circle.
     */
    public boolean isPointerOver(float x, float y) {
        float dx = x - getBounds().exactCenterX();
        float dy = y - getBounds().exactCenterY();
        return dx * dx + dy * dy <= (float) radius * radius;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        int color = colors.getColorForState(state, colors.getDefaultColor());
        float newElevation = isPressed(state) ? elevationPressed : elevationReleased;
        boolean changed = color != circlePaint.getColor() || newElevation != elevation;
        circlePaint.setColor(color);
        elevation = newElevation;
        if (changed) {
            invalidateSelf();
        }
        return changed;
    }

    private static boolean isPressed(int[] state) {
        for (int s : state) {
            if (s == STATE_PRESSED[0]) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void draw(Canvas canvas) {
        float cx = getBounds().exactCenterX();
        float cy = getBounds().exactCenterY();
        if (elevation > 0) {
            // The shadow is a wider circle offset downwards by half the elevation, fading out at
            // its edge.
            shadowPaint.setShadowLayer(elevation, 0, elevation / 2, SHADOW_COLOR);
            canvas.drawCircle(cx, cy, radius, shadowPaint);
        }
        circleBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, circlePaint);
        onDrawEx(circleBounds, canvas);
    }

    /**
     * Draws over the circle, whose bounds are given.
     */
    protected void onDrawEx(RectF bounds, Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
        circlePaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        circlePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
