/*
 * Settings row whose second line shows the current auto-update mode from
 * SettingsHelper.fetchAutoUpdateMode, refreshed whenever fetchValue is called; the click listener
 * is passed on to its base class.
 */
package com.lorvidex.micoach.client.ui.settings.recycler;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.lorvidex.micoach.client.ui.common.UserContext;
import com.lorvidex.micoach.client.ui.settings.SettingsHelper;

public class PlayEveryRecyclerItem extends SettingsTwoLineRecyclerItem {
	public PlayEveryRecyclerItem(UserContext userContext, @NonNull String title, @DrawableRes int imageResId, int id,
		TwoLineRecyclerItem.OnTwoLineRecyclerItemClickListener listener) {
		super(userContext, title, imageResId, id, listener);
	}

	@Override
	public void fetchValue() {
		setLine2Text(SettingsHelper.fetchAutoUpdateMode(getUserContext()));
	}
}
