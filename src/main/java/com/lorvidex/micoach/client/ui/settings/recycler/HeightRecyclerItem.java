/*
 * Settings row whose second line shows the user's current height as produced by
 * SettingsHelper.fetchCurrentHeight; the click listener is passed on to the base class.
 */
package com.lorvidex.micoach.client.ui.settings.recycler;

import android.support.annotation.DrawableRes;

import com.lorvidex.micoach.client.ui.common.UserContext;
import com.lorvidex.micoach.client.ui.settings.SettingsHelper;

public class HeightRecyclerItem extends SettingsTwoLineRecyclerItem {

	public HeightRecyclerItem(UserContext userContext, String title, @DrawableRes int imageResId, int id,
		TwoLineRecyclerItem.OnTwoLineRecyclerItemClickListener listener) {
		super(userContext, title, imageResId, id, listener);
	}

	@Override
	public void fetchValue() {
		setLine2Text(SettingsHelper.fetchCurrentHeight(getUserContext()));
	}

}
