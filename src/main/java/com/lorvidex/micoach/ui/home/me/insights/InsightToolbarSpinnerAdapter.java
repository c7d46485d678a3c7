/*
 * Toolbar spinner adapter for plain string titles that hides the down arrow.
 */
package com.lorvidex.micoach.ui.home.me.insights;

import android.content.Context;

import com.lorvidex.micoach.ui.toolbar.ToolbarSpinnerAdapter;

import java.util.List;

public class InsightToolbarSpinnerAdapter extends ToolbarSpinnerAdapter<String> {

    public InsightToolbarSpinnerAdapter(Context context, List<String> objects) {
        super(context, objects);
    }

    /**
     * Returning false hides the arrow for every spinner built with this adapter.
     */
    @Override
    protected boolean showArrowDown() {
        return false;
    }
}
