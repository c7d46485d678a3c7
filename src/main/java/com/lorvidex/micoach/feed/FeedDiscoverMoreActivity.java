/*
 * Toolbar screen that shows the discover-more layout under the discover_more title and reports a
 * fixed screen name for tracking.
 */
package com.lorvidex.micoach.feed;

import android.os.Bundle;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;

/**
 * Screen showing the discover more content.
 */
public class FeedDiscoverMoreActivity extends AdidasToolbarActivity {

    /**
     * onCreateEx only sets the title; the layout comes from getLayoutResId.
     */
    @Override
    protected void onCreateEx(final Bundle savedInstanceState) {
        setTitle(R.string.discover_more);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.feed_discover_more_activity;
    }

    @Override
    protected String getScreenFlurryId() {
        return "Discover More Screen";
    }

}
