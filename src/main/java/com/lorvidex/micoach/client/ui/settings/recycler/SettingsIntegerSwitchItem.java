/*
 * Maps an on/off switch onto an integer setting: the switch reads as on when the stored integer
 * equals onValue, and toggling stores onValue or offValue under settingKey.
 */
package com.lorvidex.micoach.client.ui.settings.recycler;

import android.widget.CompoundButton;

import com.lorvidex.micoach.persistency.user.LocalSettingsService;

public class SettingsIntegerSwitchItem extends LocalSettingsSwitchRecyclerItem {

	private int onValue;
	private int offValue;
	private int defaultValue;

	public SettingsIntegerSwitchItem(LocalSettingsService localSettingsService,
			long settingKey, int onValue, int offValue, int defaultValue,
			CompoundButton.OnCheckedChangeListener onCheckedChangeListener, int titleResId, boolean showSeparator) {
		super(localSettingsService, settingKey, onCheckedChangeListener, titleResId,
				showSeparator);
		this.onValue = onValue;
		this.offValue = offValue;
		this.defaultValue = defaultValue;
	}

	@Override
	protected boolean loadValue() {
		// A missing setting falls back to defaultValue; with onValue 1 and offValue 0, any other
		// stored value such as 2 reads as off.
		int value = localSettingsService.getRawUserInfoInt(settingKey, defaultValue);
		return value == onValue;
	}

	@Override
	protected void saveValue(boolean value) {
		localSettingsService.setRawUserInfoInt(this.settingKey, (value) ? onValue : offValue);
	}

}
