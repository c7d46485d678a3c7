/*
 * Generic switch row for a boolean stored under a numeric key in LocalSettingsService. loadValue
 * asks for the raw value under settingKey with defaultValue as the fallback, and saveValue writes
 * the new state under the same key. One class can therefore serve many simple on/off settings.
 */
package com.lorvidex.micoach.client.ui.settings.recycler;

import android.widget.CompoundButton;

import com.lorvidex.micoach.persistency.user.LocalSettingsService;

public class SettingsBooleanSwitchItem extends LocalSettingsSwitchRecyclerItem {

	private boolean defaultValue;

	public SettingsBooleanSwitchItem(LocalSettingsService localSettingsService, long key, boolean defaultValue,
		CompoundButton.OnCheckedChangeListener onCheckedChangeListener, int titleResource, boolean showSeparator) {
		super(localSettingsService, key, onCheckedChangeListener, titleResource, showSeparator);
		this.defaultValue = defaultValue;
	}

	@Override
	protected boolean loadValue() {
		return localSettingsService.getRawUserInfoBoolean(settingKey, defaultValue);
	}

	@Override
	protected void saveValue(boolean value) {
		localSettingsService.setRawUserInfoBoolean(settingKey, value);
	}
}
