/*
 * Caps the scroll view's measured height at m_MaxHeight pixels by rewriting the height spec before
 * ScrollView measures itself; a cap of 0 or less leaves the spec untouched.
 */
package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that never grows taller than m_MaxHeight pixels (0 means no limit).
 */
public class ScrollViewMaxHeight extends ScrollView {

    /**
     * Public and read on every measure pass; assigning it does not itself request a new layout.
     */
    public int m_MaxHeight;

    public ScrollViewMaxHeight(Context context) {
        super(context);
    }

    public ScrollViewMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewMaxHeight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (m_MaxHeight > 0) {
            int mode = View.MeasureSpec.getMode(heightMeasureSpec);
            int size = View.MeasureSpec.getSize(heightMeasureSpec);
            // Example: with a cap of 400, a parent offering EXACTLY 1000 becomes AT_MOST 400, an
            // UNSPECIFIED spec also becomes AT_MOST 400, and an offer of 300 stays AT_MOST 300.
            int limit = mode == View.MeasureSpec.UNSPECIFIED ? m_MaxHeight : Math.min(size, m_MaxHeight);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(limit, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
