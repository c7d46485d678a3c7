/*
 * Switch row for manual update mode, read and written directly through LocalSettingsService's
 * manual-update getter and setter. It passes NON_VALID_KEY because neither loadValue nor saveValue
 * uses settingKey.
 */
package com.lorvidex.micoach.client.ui.settings.recycler;

import android.widget.CompoundButton;

import com.lorvidex.micoach.persistency.user.LocalSettingsService;

public class ManualUpdateRecylcerItem extends LocalSettingsSwitchRecyclerItem {

	public ManualUpdateRecylcerItem(LocalSettingsService localSettingsService, CompoundButton.OnCheckedChangeListener onCheckedChangeListener,
		int titleResorce, boolean showSeparator) {
		super(localSettingsService, NON_VALID_KEY, onCheckedChangeListener, titleResorce, showSeparator);
	}

	@Override
	protected boolean loadValue() {
		return localSettingsService.getManualUpdateMode();
	}

	@Override
	protected void saveValue(boolean value) {
		localSettingsService.setManualUpdateMode(value);
	}

}
