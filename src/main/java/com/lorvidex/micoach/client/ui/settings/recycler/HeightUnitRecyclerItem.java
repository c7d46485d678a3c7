/*
 * Settings row for choosing metric or imperial height units and showing the current unit as its
 * second line. A picked dialog index is turned into a UnitsOfMeasurement through
 * HEIGHT_DIALOG_OPTIONS and stored as the local height preference. The profile timestamp is then
 * refreshed and the optional listener is told the new unit.
 */
package com.lorvidex.micoach.client.ui.settings.recycler;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.ui.common.UserContext;
import com.lorvidex.micoach.client.ui.settings.SettingsHelper;

public class HeightUnitRecyclerItem extends TwoLineChooserRecyclerItem {

	public interface OnHeightUnitChangedListener {
		public void onHeightUnitChanged(UnitsOfMeasurement heightUnit);
	}

	/**
	 * The enum values are stored as ints because getSelectionOptions returns an int array; index 0
	 * is METRIC and index 1 is IMPERIAL.
	 */
	private static final int[] HEIGHT_DIALOG_OPTIONS = new int[] {UnitsOfMeasurement.METRIC.getValue(),
		UnitsOfMeasurement.IMPERIAL.getValue()};

	private OnHeightUnitChangedListener onHeightUnitChangedListener;

	public HeightUnitRecyclerItem(UserContext userContext, @NonNull String title, @DrawableRes int imageResId, int id,
		TwoLineRecyclerItem.OnTwoLineRecyclerItemClickListener listener, OnHeightUnitChangedListener onHeightUnitChangedListener) {
		super(userContext, title, imageResId, id, listener);
		this.onHeightUnitChangedListener = onHeightUnitChangedListener;
	}

	@Override
	public void fetchValue() {
		setLine2Text(SettingsHelper.fetchHeightUnit(getUserContext()));
	}

	@Override
	protected int[] getSelectionOptions() {
		return HEIGHT_DIALOG_OPTIONS;
	}

	@Override
	protected long getSettingKey() {
		return -4798752372567121071L;
	}

	@Override
	protected void onDialogItemSelected(int selectedIntValue) {
		// Index 1 looks up IMPERIAL's int value and converts it back to the enum with fromValue.
		UnitsOfMeasurement measurement = UnitsOfMeasurement.fromValue(HEIGHT_DIALOG_OPTIONS[selectedIntValue]);
		// Set the users height unit preference
		getUserContext().getLocalSettingsService().setHeightUnitPreference(measurement);
		// update the users profile timestamp
		getUserContext().getUserProfileService().updateTimestamp();
		if (onHeightUnitChangedListener != null) {
			onHeightUnitChangedListener.onHeightUnitChanged(measurement);
		}
	}

}
