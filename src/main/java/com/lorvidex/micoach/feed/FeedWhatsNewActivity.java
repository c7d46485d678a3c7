/*
 * A screen that shows the what's-new feed layout under the activity tracker onboarding title.
 */
package com.lorvidex.micoach.feed;

import android.os.Bundle;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.toolbar.AdidasToolbarActivity;

public class FeedWhatsNewActivity extends AdidasToolbarActivity {

	@Override
	protected void onCreateEx(Bundle savedInstanceState) {
		setTitle(R.string.activity_tracker_onboarding_title);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.feed_what_is_new_activity;
	}

	@Override
	protected String getScreenFlurryId() {
		// A fixed screen identifier that the toolbar activity base class can read.
		return "Whats New Screen";
	}
}
