/*
 * Settings row for the weight unit, built on the two-line chooser row. fetchValue puts the unit
 * text from SettingsHelper on the second line, and the chooser is given the two unit values.
 * onDialogItemSelected maps the chosen position back to a unit, stores it in the local settings,
 * touches the profile timestamp and then tells the optional listener.
 */
package com.lorvidex.micoach.client.ui.settings.recycler;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.ui.common.UserContext;
import com.lorvidex.micoach.client.ui.settings.SettingsHelper;

/**
 * Chooser for the weight unit. Position 0 is METRIC and position 1 is IMPERIAL.
 */
public class WeightUnitRecyclerItem extends TwoLineChooserRecyclerItem {

	public interface OnWeightUnitItemChangedListener {
		void onWeightChanged(UnitsOfMeasurement weightUnit);
	}

	/**
	 * The array order is the position order: index 0 is METRIC and index 1 is IMPERIAL, and
	 * onDialogItemSelected reads back from this same array.
	 */
	private static final int[] WEIGHT_DIALOG_OPTIONS = new int[] {UnitsOfMeasurement.METRIC.getValue(),
		UnitsOfMeasurement.IMPERIAL.getValue()};

	private OnWeightUnitItemChangedListener onWeightUnitItemChangedListener;

	public WeightUnitRecyclerItem(UserContext userContext, @NonNull String title, @DrawableRes int imageResId, int id,
		TwoLineRecyclerItem.OnTwoLineRecyclerItemClickListener listener, OnWeightUnitItemChangedListener onWeightUnitItemChangedListener) {
		super(userContext, title, imageResId, id, listener);
		this.onWeightUnitItemChangedListener = onWeightUnitItemChangedListener;
	}

	@Override
	public void fetchValue() {
		setLine2Text(SettingsHelper.fetchWeightUnit(getUserContext()));
	}

	@Override
	protected int[] getSelectionOptions() {
		return WEIGHT_DIALOG_OPTIONS;
	}

	@Override
	protected long getSettingKey() {
		return -4243236307682720658L;
	}

	@Override
	protected void onDialogItemSelected(int selectedIntValue) {
		// selectedIntValue is an index into WEIGHT_DIALOG_OPTIONS, not a unit value; anything
		// outside 0 to 1 throws ArrayIndexOutOfBoundsException.
		UnitsOfMeasurement measurement = UnitsOfMeasurement.fromValue(WEIGHT_DIALOG_OPTIONS[selectedIntValue]);
		getUserContext().getLocalSettingsService().setWeightUnitPreference(measurement);
		getUserContext().getUserProfileService().updateTimestamp();
		// The preference is saved before the listener runs, so a listener that reads the settings
		// sees the new unit.
		if (onWeightUnitItemChangedListener != null) {
			onWeightUnitItemChangedListener.onWeightChanged(measurement);
		}
	}
}
