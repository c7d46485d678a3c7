package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * Expandable list that reports a group's header view just before the group expands or collapses.
 */
public class CustomExpandableListView extends ExpandableListView {

    /**
     * Told before a group changes; bWillExpand is true when the group is about to open.
     */
    public interface OnGroupChangeListener {
        void onPreGroupChange(CustomExpandableListGroupHeaderView group, boolean bWillExpand);
    }

    private OnGroupChangeListener onGroupChangeListener;

    public CustomExpandableListView(Context context) {
        super(context);
        init();
    }

    public CustomExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (onGroupChangeListener != null && v instanceof CustomExpandableListGroupHeaderView) {
                    onGroupChangeListener.onPreGroupChange((CustomExpandableListGroupHeaderView) v,
                            !isGroupExpanded(groupPosition));
                }
                // false: the list itself expands or collapses the group.
                return false;
            }
        });
    }

    public void setOnGroupChangeListener(OnGroupChangeListener listener) {
        this.onGroupChangeListener = listener;
    }
}
