/*
 * Shows one overview card per focus zone passed in through the launching intent, followed by a
 * bottom spacer. createNewIntent stores the zone list as a parcelable extra. getRecyclerItems is
 * called by the shared recycler base during creation; it reads that list back and pairs each zone
 * with the user's distance unit preference from the injected LocalSettingsService.
 */
package com.lorvidex.micoach.ui.home.me.focus;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.focus.FocusZoneData;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.feed.VerticalMarginRecyclerItem;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.home.me.focus.items.FocusZoneOverviewRecyclerViewItem;
import com.lorvidex.micoach.ui.recyclerview.items.BaseRecyclerViewItem;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

public class RunningFocusOverviewActivity extends RunningFocusRecyclerViewActivity {

	private static final String ZONES_DATA = "RunningFocusOverviewActivity.ZonesData";

	@Inject
	private LocalSettingsService localSettingsService;
	public static Intent createNewIntent(Context context, List<FocusZoneData> focusZoneDatas) {
		Intent intent = new Intent(context, RunningFocusOverviewActivity.class);
		// Because of this cast, callers must pass a list that is an ArrayList at runtime, or a
		// ClassCastException is thrown.
		intent.putParcelableArrayListExtra(ZONES_DATA, (ArrayList<FocusZoneData>) focusZoneDatas);
		return intent;
	}
	@Override
	protected int getTitleStringResourceId() {
		return R.string.running_focus_overview_title;
	}
	@Override
	protected List<? extends BaseRecyclerViewItem> getRecyclerItems() {
		// Any preference other than METRIC is treated as non-metric distance.
		boolean isDistanceMetric = localSettingsService
				.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC;
		List<FocusZoneData> zones = getIntent().getExtras().getParcelableArrayList(ZONES_DATA);


		List<BaseRecyclerViewItem> recyclerViewItems = new ArrayList<>();

		// With no zone extra, only the spacer is added, so the screen shows an otherwise empty
		// list.
		if(zones != null) {
			for(FocusZoneData focusZoneData: zones) {
				recyclerViewItems.add(new FocusZoneOverviewRecyclerViewItem(focusZoneData, isDistanceMetric));
			}
		}


		recyclerViewItems.add(new VerticalMarginRecyclerItem(
				getResources().getDimensionPixelSize(R.dimen.material_medium_margin)));

		return recyclerViewItems;
	}
}
