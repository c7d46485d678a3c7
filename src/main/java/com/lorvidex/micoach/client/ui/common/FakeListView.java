package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

/**
 * A short list that is not recycled: a ScrollView whose only child is a vertical LinearLayout
 * holding one view per adapter row, with a two-line divider between rows. Row i is child i of that
 * LinearLayout, so callers can reach and rescale the rows directly.
 */
public class FakeListView extends ScrollView {

    private LinearLayout rows;

    public FakeListView(Context context) {
        super(context);
    }

    public FakeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FakeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getRows();
    }

    private LinearLayout getRows() {
        if (rows == null) {
            if (getChildCount() > 0 && getChildAt(0) instanceof LinearLayout) {
                rows = (LinearLayout) getChildAt(0);
            } else {
                rows = new LinearLayout(getContext());
                addView(rows, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            rows.setOrientation(LinearLayout.VERTICAL);
        }
        return rows;
    }

    /**
     * Divider between rows: a line in topColor over a line in bottomColor, 2 dp high in all.
     */
    public void setDivider(int topColor, int bottomColor) {
        LinearLayout container = getRows();
        final int height = Math.max(Math.round(2 * getResources().getDisplayMetrics().density), 2);
        AdidasDividerDrawable divider = new AdidasDividerDrawable(topColor, bottomColor) {
            @Override
            public int getIntrinsicHeight() {
                return height;
            }
        };
        container.setDividerDrawable(divider);
        container.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    }

    /**
     * Builds every row of the adapter at once, replacing the rows shown before.
     */
    public void setAdapter(ListAdapter adapter) {
        LinearLayout container = getRows();
        container.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            container.addView(adapter.getView(i, null, container));
        }
    }
}
