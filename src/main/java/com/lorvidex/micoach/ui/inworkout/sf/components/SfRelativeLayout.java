/*
 * A RelativeLayout whose touch interception can first be decided by an
 * OnInterceptTouchEventListener. When no listener is set, or the listener returns false, the
 * normal RelativeLayout handling applies.
 */
package com.lorvidex.micoach.ui.inworkout.sf.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SfRelativeLayout extends RelativeLayout {
    
    public SfRelativeLayout(Context context) {
        super(context);
    }
    
    public SfRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public SfRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    private OnInterceptTouchEventListener listener;
    
    public void setListener(OnInterceptTouchEventListener listener) {
        this.listener = listener;
    }
    
    public interface OnInterceptTouchEventListener {
        boolean onInterceptTouchEvent(MotionEvent event);
        
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        
        // Short-circuit order: when the listener returns true, super is never called and the event
        // is intercepted from the children.
        return (listener != null && listener.onInterceptTouchEvent(ev)) || super.onInterceptTouchEvent(ev);
    }
    
}
