/*
 * Linear layout that draws one extra drawable on top of its children, sized to the whole layout
 * and fed the layout's drawable state, hotspot and callbacks. setForegroundDrawable attaches it,
 * onSizeChanged keeps its bounds at the layout's size, dispatchDraw paints it after the children,
 * and the state overrides relay each change to it.
 */
package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.util.AttributeSet;

/**
 * Linear layout that draws a drawable, typically a press ripple, over its children and keeps it in
 * step with the layout's state.
 */
public class ForegroundDrawableLinearLayout extends LinearLayout {

    private Drawable foregroundDrawable;

    public ForegroundDrawableLinearLayout(Context context) {
        super(context);
    }

    public ForegroundDrawableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForegroundDrawableLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Passing the current drawable again does nothing; the old drawable loses its callback and
     * scheduled frames so it can no longer invalidate this layout, and the new one gets the
     * current state and the current size, which is 0 by 0 before the first layout until
     * onSizeChanged sets it.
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
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super.dispatchDraw puts the drawable over every child.
        super.dispatchDraw(canvas);
        if (foregroundDrawable != null) {
            foregroundDrawable.draw(canvas);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this match, the view would ignore invalidations the drawable requests through
        // its callback.
        return super.verifyDrawable(who) || who == foregroundDrawable;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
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
