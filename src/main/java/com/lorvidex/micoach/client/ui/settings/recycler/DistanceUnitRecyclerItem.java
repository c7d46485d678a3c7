/*
 * Settings row for choosing the distance unit from two options and showing the current choice as
 * its second line. A picked index is turned into METRIC or IMPERIAL and saved as the local
 * distance preference. The profile timestamp is then updated and the optional listener is told.
 * Unlike the coaching method row, no other user profile property is changed.
 */
package com.lorvidex.micoach.client.ui.settings.recycler;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.ui.common.UserContext;
import com.lorvidex.micoach.client.ui.settings.SettingsHelper;

public class DistanceUnitRecyclerItem extends TwoLineChooserRecyclerItem {
	public interface OnDistanceUnitChangedListener {
		public void onDistanceUnitChanged(UnitsOfMeasurement distanceUnit);
	}

	/**
	 * Index 0 carries 2 and index 1 carries 1; only the value 2 is tested in onDialogItemSelected.
	 */
	private static final int[] DISTANCE_DIALOG_OPTIONS = new int[] {2, 1};

	private OnDistanceUnitChangedListener onDistanceUnitChangedListener;

	public DistanceUnitRecyclerItem(UserContext userContext, @NonNull String title, @DrawableRes int imageResId, int id,
		TwoLineRecyclerItem.OnTwoLineRecyclerItemClickListener listener, OnDistanceUnitChangedListener distanceUnitChangedListener) {
		super(userContext, title, imageResId, id, listener);
		this.onDistanceUnitChangedListener = distanceUnitChangedListener;
	}

	@Override
	protected int[] getSelectionOptions() {
		return DISTANCE_DIALOG_OPTIONS;
	}

	@Override
	protected long getSettingKey() {
		return 5450310857807316623L;
	}

	@Override
	protected void onDialogItemSelected(int selectedIntValue) {
		UnitsOfMeasurement measurement;
		// Any value other than 2 falls to IMPERIAL, so index 1 (value 1) gives IMPERIAL and index
		// 0 gives METRIC.
		if (DISTANCE_DIALOG_OPTIONS[selectedIntValue] == 2) {
			measurement = UnitsOfMeasurement.METRIC;
		}
		else {
			measurement = UnitsOfMeasurement.IMPERIAL;
		}

		getUserContext().getLocalSettingsService().setDistanceUnitPreference(measurement);
		getUserContext().getUserProfileService().updateTimestamp();
		if (onDistanceUnitChangedListener != null) {
			onDistanceUnitChangedListener.onDistanceUnitChanged(measurement);
		}
	}

	@Override
	public void fetchValue() {
		setLine2Text(SettingsHelper.fetchDistanceUnit(getUserContext()));
	}

}
