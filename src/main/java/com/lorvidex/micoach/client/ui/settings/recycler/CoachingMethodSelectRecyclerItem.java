/*
 * Settings row that lets the user pick the coaching method from a two-entry chooser and shows the
 * current method as its second line. The chosen dialog index is mapped through
 * COACHING_DIALOG_OPTIONS to a CoachingMethod. That method is stored locally and copied into the
 * user profile, then the profile timestamp is updated before any listener is told.
 */
package com.lorvidex.micoach.client.ui.settings.recycler;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.ui.common.UserContext;
import com.lorvidex.micoach.client.ui.settings.SettingsHelper;

public class CoachingMethodSelectRecyclerItem extends TwoLineChooserRecyclerItem {

	public interface OnCoachingMethodChangedListener {
		void onCoachingMethodChanged(CoachingMethodSelectRecyclerItem item, CoachingMethod coachingMethod);
	}

	/**
	 * The array order sets the dialog order: index 0 is HR and index 1 is PACE.
	 */
	private static final int[] COACHING_DIALOG_OPTIONS = new int[] {CoachingMethod.HR.getValue(), CoachingMethod.PACE.getValue()};

	private OnCoachingMethodChangedListener coachingMethodChangedListener;

	public CoachingMethodSelectRecyclerItem(UserContext userContext, @NonNull String title, @DrawableRes int imageResId,
		int id, TwoLineRecyclerItem.OnTwoLineRecyclerItemClickListener listener, OnCoachingMethodChangedListener onCoachingMethodChangedListener) {
		super(userContext, title, imageResId, id, listener);
		coachingMethodChangedListener = onCoachingMethodChangedListener;
	}

	@Override
	protected int[] getSelectionOptions() {
		return COACHING_DIALOG_OPTIONS;
	}

	@Override
	protected long getSettingKey() {
		return -5171608406775765016L;
	}

	@Override
	protected void onDialogItemSelected(int selectedIntValue) {
		// selectedIntValue is used as an array index, so 1 yields CoachingMethod.fromValue of
		// PACE's value; an index outside 0..1 throws ArrayIndexOutOfBoundsException.
		CoachingMethod method = CoachingMethod.fromValue(COACHING_DIALOG_OPTIONS[selectedIntValue]);
		getUserContext().getLocalSettingsService().setCoachingMethod(method);
		getUserContext().getUserProfileService().updateCoachingMethodProperty(method);
		getUserContext().getUserProfileService().updateTimestamp();

		if (coachingMethodChangedListener != null) {
			coachingMethodChangedListener.onCoachingMethodChanged(this, method);
		}

	}

	@Override
	public void fetchValue() {
		setLine2Text(SettingsHelper.fetchCoachingMethod(getUserContext()));
	}

}
