/*
 * A FrameLayout that takes every touch for itself while it holds a non-null click listener, so its
 * children receive none. Setting a null listener, or detaching from the window, ends the
 * interception.
 */
package com.lorvidex.micoach.client.ui.go.preworkout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Prevents touch events from reaching child views while a click listener is set.
 */
public class TouchPreventLayout extends FrameLayout
{
    private OnClickListener onClickListener;
    
    public TouchPreventLayout(final Context context)
    {
        this(context, null);
    }
    
    public TouchPreventLayout(final Context context, final AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public TouchPreventLayout(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev)
    {
        // Returning true sends the gesture to this view's own touch handling, which performs the
        // click. Children get a cancel for any gesture already in progress.
        return onClickListener != null;
    }
    
    @Override
    public void setOnClickListener(final OnClickListener l)
    {
        super.setOnClickListener(l);
        onClickListener = l;
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Only the interception flag is cleared; the listener registered with the superclass stays
        // in place.
        onClickListener = null;
    }
}
