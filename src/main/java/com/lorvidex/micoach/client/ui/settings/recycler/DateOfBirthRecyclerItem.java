/*
 * Settings row whose second line shows the user's birthday as produced by
 * SettingsHelper.fetchBirthday; the click listener is passed on to the base class.
 */
package com.lorvidex.micoach.client.ui.settings.recycler;

import android.support.annotation.DrawableRes;

import com.lorvidex.micoach.client.ui.common.UserContext;
import com.lorvidex.micoach.client.ui.settings.SettingsHelper;

public class DateOfBirthRecyclerItem extends SettingsTwoLineRecyclerItem {

	public DateOfBirthRecyclerItem(UserContext userContext, String title, @DrawableRes int imageResId, int id,
		TwoLineRecyclerItem.OnTwoLineRecyclerItemClickListener listener) {
		super(userContext, title, imageResId, id, listener);
	}

	@Override
	public void fetchValue() {
		setLine2Text(SettingsHelper.fetchBirthday(getUserContext()));
	}

}
