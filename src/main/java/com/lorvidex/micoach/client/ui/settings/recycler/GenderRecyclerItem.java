/*
 * Settings row for choosing male or female and showing the current gender as its second line. A
 * picked dialog index is mapped to a Gender and written into the UserProfile together with a fresh
 * last-modified time and a cleared default-profile flag. The profile is then saved through
 * UserProfileService. Only a successful save reaches the listener, which is set through
 * setGenderSelectedListener rather than the constructor.
 */
package com.lorvidex.micoach.client.ui.settings.recycler;

import android.support.annotation.DrawableRes;

import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.ui.common.UserContext;
import com.lorvidex.micoach.client.ui.settings.SettingsHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

public class GenderRecyclerItem extends TwoLineChooserRecyclerItem {

	public interface OnGenderSelectedListener {
		void onGenderChanged(Gender newGender);
	}

	private static Logger LOGGER = LoggerFactory.getLogger(GenderRecyclerItem.class);

	/**
	 * Index 0 maps to MALE and index 1 to FEMALE.
	 */
	private static final int[] GENDER_DIALOG_OPTIONS = new int[] {Gender.MALE.getIntValue(), Gender.FEMALE.getIntValue()};

	private OnGenderSelectedListener genderSelectedListener;

	public GenderRecyclerItem(UserContext userContext, String title, @DrawableRes int imageResId, int id, TwoLineRecyclerItem.OnTwoLineRecyclerItemClickListener listener) {
		super(userContext, title, imageResId, id, listener);
	}

	@Override
	public void fetchValue() {
		setLine2Text(SettingsHelper.fetchGender(getUserContext()));

	}

	@Override
	protected int[] getSelectionOptions() {
		return GENDER_DIALOG_OPTIONS;
	}

	@Override
	protected long getSettingKey() {
		return 1L;
	}

	@Override
	protected void onDialogItemSelected(int selectedIntValue) {
		int selected = GENDER_DIALOG_OPTIONS[selectedIntValue];

		Gender gender = Gender.fromValue(selected);

		UserProfileService userProfileService = getUserContext().getUserProfileService();
		// The profile object is changed in place: last-modified becomes the current epoch
		// milliseconds and the default-profile flag is cleared before update persists it.
		UserProfile userProfile = userProfileService.getUserProfile();
		userProfile.setLastModified(System.currentTimeMillis());
		userProfile.setIsDefaultProfile(false);
		userProfile.setGender(gender);
		try {
			userProfileService.update(userProfile);
		}
		catch (DataAccessException e) {
			// A failed update is logged and the listener below is not told about the new
			// gender.
			LOGGER.error(e.getMessage(), e);
			return;
		}

		// Stays null until setGenderSelectedListener is called; in that case the change is saved
		// but no listener is told.
		if (genderSelectedListener != null) {
			genderSelectedListener.onGenderChanged(gender);
		}
	}

	public void setGenderSelectedListener(OnGenderSelectedListener genderSelectedListener) {
		this.genderSelectedListener = genderSelectedListener;
	}

}
