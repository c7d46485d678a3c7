package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

/**
 * View flipper that takes every touch from its children, so a tap anywhere on the shown page is a
 * click on the flipper. Pages can be added at a chosen index.
 */
public class TouchTakeOverViewFlipper extends ViewFlipper {

    public TouchTakeOverViewFlipper(Context context) {
        super(context);
    }

    public TouchTakeOverViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * Adds the page at the index, or at the end when there are fewer pages than that.
     */
    public void addChildToDesiredPosition(View child, int position) {
        addView(child, Math.min(Math.max(position, 0), getChildCount()));
    }
}
