/*
 * Plain view whose subclasses paint their content in onDrawEx, after which a foreground drawable
 * is painted over it at the view's full size. setForegroundDrawable installs that drawable,
 * onSizeChanged resizes it, and the state, hotspot and jump overrides pass the view's touch state
 * on, so a ripple-like drawable reacts to presses.
 */
package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.util.AttributeSet;

/**
 * View whose content subclasses draw in {@link #onDrawEx(Canvas)}; a drawable, typically a press
 * ripple, is drawn over it and kept in step with the view's state.
 */
public class ForegroundDrawableView extends View {

    private Drawable foregroundDrawable;

    public ForegroundDrawableView(Context context) {
        super(context);
    }

    public ForegroundDrawableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForegroundDrawableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Setting the same drawable again returns early. Otherwise the previous one is detached and
     * its pending frames unscheduled, and the new one calls back into this view, takes the current
     * drawable state and gets bounds from getWidth and getHeight, which stay 0 until the first
     * layout, when onSizeChanged supplies the real size.
     */
    public void setForegroundDrawable(Drawable drawable) {
        if (foregroundDrawable == drawable) {
            return;
        }
        if (foregroundDrawable != null) {
            foregroundDrawable.setCallback(null);
            unscheduleDrawable(foregroundDrawable);
        }
        foregroundDrawable = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
            if (drawable.isStateful()) {
                drawable.setState(getDrawableState());
            }
            drawable.setBounds(0, 0, getWidth(), getHeight());
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (foregroundDrawable != null) {
            foregroundDrawable.setBounds(0, 0, w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order: base drawing, then subclass content, then the foreground, so within onDraw the
        // foreground ends up on top.
        onDrawEx(canvas);
        if (foregroundDrawable != null) {
            foregroundDrawable.draw(canvas);
        }
    }

    /**
     * Draws the view's own content, below the foreground drawable.
     */
    protected void onDrawEx(Canvas canvas) {
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || who == foregroundDrawable;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        // Makes the foreground finish any state transition at once when the view asks its
        // drawables to jump to their current state.
        super.jumpDrawablesToCurrentState();
        if (foregroundDrawable != null) {
            foregroundDrawable.jumpToCurrentState();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (foregroundDrawable != null && foregroundDrawable.isStateful()) {
            foregroundDrawable.setState(getDrawableState());
        }
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (foregroundDrawable != null) {
            foregroundDrawable.setHotspot(x, y);
        }
    }
}
