/*
 * Lays out children like a normal FrameLayout, but while one flag is set it consumes every touch
 * event itself, so neither it nor its children react. The flag comes from the isTouchDisabled XML
 * attribute at construction, defaults to true, and can be changed later through the setter.
 */
package com.lorvidex.micoach.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.lorvidex.micoach.R;

/**
 * Provides possibility to disable all touch events for FrameLayout and its children.
 */
public class TouchTakeOverFrameLayout extends FrameLayout {

    /**
     * Read on every touch event, so a change made through setIsTouchDisabled applies from the next
     * event.
     */
    private boolean isTouchDisabled;

    public TouchTakeOverFrameLayout(Context context) {
        this(context, null);
    }

    public TouchTakeOverFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchTakeOverFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs, defStyle);
    }

    /**
     * Falls back to true when the attribute is absent, including the one-argument constructor
     * where attrs is null, so touches start disabled there; the TypedArray is recycled once the
     * value is read.
     */
    private void init(Context context, AttributeSet attributeSet, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                R.styleable.TouchTakeOverFrameLayout, defStyle, 0);

        isTouchDisabled = typedArray.getBoolean(R.styleable.TouchTakeOverFrameLayout_isTouchDisabled, true);

        typedArray.recycle();
    }


    @Override public boolean onTouchEvent(MotionEvent event) {
        return isTouchDisabled || super.onTouchEvent(event);
    }

    /**
     * Returning true without calling super marks the event as consumed and never hands it on to
     * the children.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        return isTouchDisabled || super.dispatchTouchEvent(ev);
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isTouchDisabled || super.onInterceptTouchEvent(ev);
    }

    public boolean isTouchDisabled() {
        return isTouchDisabled;
    }

    public void setIsTouchDisabled(boolean isTouchDisabled) {
        this.isTouchDisabled = isTouchDisabled;
    }

}
