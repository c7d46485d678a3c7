/*
 * Builds the static explanation screen for running focus: the shared recycler base sets the title
 * from getTitleStringResourceId and fills the list once from getRecyclerItems. The list holds an
 * untitled description, a sample workout card, a spacer and one description per focus zone.
 */
package com.lorvidex.micoach.ui.home.me.focus;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.feed.VerticalMarginRecyclerItem;
import com.lorvidex.micoach.ui.home.me.focus.items.FocusDescriptionRecyclerItem;
import com.lorvidex.micoach.ui.home.me.focus.items.FocusWorkoutRecyclerViewItem;
import com.lorvidex.micoach.ui.home.me.focus.items.FocusZoneDescriptionItem;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;

import java.util.ArrayList;
import java.util.List;

public class RunningFocusHowDoesWorkActivity extends RunningFocusRecyclerViewActivity {
	@Override
	protected int getTitleStringResourceId() {
		return R.string.running_focus_how_does_it_work_title;
	}
	@Override
	protected List<? extends BaseRecyclerViewItem> getRecyclerItems() {
		// A fresh list is built on each call, and the order in which items are added here is the
		// order shown on screen.
		List<BaseRecyclerViewItem> recyclerViewItems = new ArrayList<>();
		// Passing 0 as the title id hides the title, since 0 equals
		// FocusDescriptionRecyclerItem.NO_RESOURCE_ID.
		recyclerViewItems.add(new FocusDescriptionRecyclerItem(0, R.string.running_focus_how_does_it_work_description));
		recyclerViewItems.add(new FocusWorkoutRecyclerViewItem(R.string.running_focus_workout_example, R.drawable.ic_workout_sample_fill)
			.setDescriptionText(getString(R.string.running_focus_how_does_it_workout_workout_desc)));
		recyclerViewItems.add(new VerticalMarginRecyclerItem(getResources().getDimensionPixelSize(R.dimen.material_normal_margin)));
		// The four zones appear in the order ENERGY, ENDURANCE, STRENGTH, POWER, each without its
		// image.
		recyclerViewItems.add(new FocusZoneDescriptionItem(FocusFTUZone.ENERGY).includeImage(false));
		recyclerViewItems.add(new FocusZoneDescriptionItem(FocusFTUZone.ENDURANCE).includeImage(false));
		recyclerViewItems.add(new FocusZoneDescriptionItem(FocusFTUZone.STRENGTH).includeImage(false));
		recyclerViewItems.add(new FocusZoneDescriptionItem(FocusFTUZone.POWER).includeImage(false));
		return recyclerViewItems;
	}
}
