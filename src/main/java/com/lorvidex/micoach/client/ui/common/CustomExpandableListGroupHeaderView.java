package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Group row of a CustomExpandableListView. The list tells its OnGroupChangeListener about the
 * header before the group expands or collapses, so the header can change its fold icon.
 */
public class CustomExpandableListGroupHeaderView extends FrameLayout {

    public CustomExpandableListGroupHeaderView(Context context) {
        super(context);
    }

    public CustomExpandableListGroupHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomExpandableListGroupHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
