package com.lorvidex.micoach.ui.home.stats;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Turns the attached SwipeRefreshLayout on only while the view is scrolled to its top, so pulling
 * down further down the content scrolls instead of refreshing.
 */
public class HackSwipeToRefreshScrollView extends ScrollView {

    private SwipeRefreshLayout swipeRefreshLayout;

    public HackSwipeToRefreshScrollView(Context context) {
        super(context);
    }

    public HackSwipeToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HackSwipeToRefreshScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        enableOrDisableSwipeToRefresh();
    }

    public void enableOrDisableSwipeToRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(shouldEnableSwipeToRefresh());
        }
    }

    /**
     * True while the view is scrolled to its top.
     */
    public boolean shouldEnableSwipeToRefresh() {
        return getScrollY() == 0;
    }
}
