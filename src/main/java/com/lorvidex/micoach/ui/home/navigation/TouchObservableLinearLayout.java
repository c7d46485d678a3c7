package com.lorvidex.micoach.ui.home.navigation;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * This class is meant to modify the way a {@link LinearLayout} intercept Touch Events, mainly with the purpose you can
 * pass the touch event to a {@link RecyclerView}.
 */
public class TouchObservableLinearLayout extends LinearLayout {
    /**
     * Instance reference for the {@link android.support.v7.widget.RecyclerView} that receives the touch events
     */
    private RecyclerView recyclerView;

    public TouchObservableLinearLayout(Context context) {
        super(context);
    }

    public TouchObservableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchObservableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the {@link RecyclerView} that receives the touch events
     * @param recyclerView
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When a RecyclerView is set and it intercepts, this layout intercepts too. Otherwise it
        // falls back to normal LinearLayout behavior, and with no RecyclerView it acts as a plain
        // LinearLayout.
        return recyclerView != null && recyclerView.onInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event is passed in this layout's coordinates. If the RecyclerView consumes it, super
        // is not called.
        return recyclerView != null && recyclerView.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
