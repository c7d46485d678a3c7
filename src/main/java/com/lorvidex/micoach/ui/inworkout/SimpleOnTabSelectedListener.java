package com.lorvidex.micoach.ui.inworkout;

import android.support.design.widget.TabLayout;

/**
 * Tab listener that ignores every callback; subclasses override what they need.
 */
public class SimpleOnTabSelectedListener implements TabLayout.OnTabSelectedListener {

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
