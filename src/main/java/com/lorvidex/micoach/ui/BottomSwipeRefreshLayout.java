/*
 * Swipe-to-refresh layout whose progress indicator can be moved to the bottom edge. By default the
 * indicator ends 1.5 drawable sizes below the top. showInBottom moves the end target to half a
 * drawable above the bottom while no refresh is running, and ending a refresh restores the
 * default.
 */
package com.lorvidex.micoach.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.components.AccentSwipeRefreshLayout;

public class BottomSwipeRefreshLayout extends AccentSwipeRefreshLayout {

    private int swipeRefreshDrawableSize;

    public BottomSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public BottomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        this.swipeRefreshDrawableSize = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_size);
        resetSwipeRefreshOffset();
    }

    private void resetSwipeRefreshOffset() {
        // With a 40 px drawable the end target is 40 + 20 = 60 px from the top.
        setProgressViewEndTarget(false, 1 * swipeRefreshDrawableSize + swipeRefreshDrawableSize / 2);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        if (!refreshing) {
            resetSwipeRefreshOffset();
        }
    }

    public void showInBottom() {
        putSwipeRefreshLayoutToTheBottom();
    }

    private void putSwipeRefreshLayoutToTheBottom() {

        // put swiperefreshlayout to bottom
        if (!isRefreshing()) {
            // The height is only known after layout, so showInBottom is meant to be called once
            // the view has been measured.
            int height = this.getHeight();
            setProgressViewEndTarget(false, height - swipeRefreshDrawableSize / 2);
        }
    }
}
