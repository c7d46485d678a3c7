/*
 * Swipe-to-refresh layout that leaves horizontal drags to a child pager. It records the x position
 * of each down event. On a move that goes sideways farther than the scaled paging touch slop, it
 * refuses to intercept without consulting the parent class; in every other case the parent class
 * decides as usual.
 */
package com.lorvidex.micoach.ui;

import android.content.Context;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.lorvidex.micoach.ui.components.AccentSwipeRefreshLayout;

public class AccentViewPagerSwipeRefreshLayout extends AccentSwipeRefreshLayout {
    private float lastX;
    private int pagingTouchSlop;

    public AccentViewPagerSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public AccentViewPagerSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagingTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(getContext()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = true;
        float x;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                x = ev.getX();
                // Only horizontal distance from the down point counts: with a 16 px slop, a move
                // 20 px sideways returns false even if it also went far vertically.
                final float diff = Math.abs(x - lastX);

                // horizontal movement beyond the paging slop is left to the pager
                if (diff > pagingTouchSlop) {
                    ret = false;
                }
                break;
            default:
                break;
        }

        if (ret) {
            ret = super.onInterceptTouchEvent(ev);
        }

        return ret;
    }

}
