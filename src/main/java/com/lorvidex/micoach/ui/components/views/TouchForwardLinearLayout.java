/*
 * LinearLayout that offers each touch event to an assigned ViewGroup before handling it itself.
 * The target gets the first say on both interception and touch handling, and this layout's own
 * behavior runs only when no target is set or the target returns false.
 */
package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Layout type which passes touch events to chosen {@link ViewGroup}
 * 
 */
public class TouchForwardLinearLayout extends LinearLayout
{
    private ViewGroup touchEventTarget;
    
    public TouchForwardLinearLayout(Context context)
    {
        super(context);
    }
    
    public TouchForwardLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public TouchForwardLinearLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
    
    public void setTouchEventTarget(ViewGroup touchTarget)
    {
        this.touchEventTarget = touchTarget;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Calls the target's intercept method directly, outside the normal dispatch chain; a true
        // result makes this layout intercept the gesture.
        return (this.touchEventTarget != null && this.touchEventTarget.onInterceptTouchEvent(ev))
                || super.onInterceptTouchEvent(ev);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return (this.touchEventTarget != null && this.touchEventTarget.onTouchEvent(event))
                || super.onTouchEvent(event);
    }
}
