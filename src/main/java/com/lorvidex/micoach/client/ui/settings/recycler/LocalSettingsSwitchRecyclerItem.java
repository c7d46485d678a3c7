/*
 * Base for settings switches backed by LocalSettingsService: subclasses define how to read and
 * write one boolean. The constructor sets the switch from the stored value. Each toggle is saved
 * before the inherited change handling runs.
 */
package com.lorvidex.micoach.client.ui.settings.recycler;

import android.widget.CompoundButton;

import com.lorvidex.micoach.persistency.user.LocalSettingsService;

public abstract class LocalSettingsSwitchRecyclerItem extends SwitchRecyclerItem {

	public final static int NON_VALID_KEY = 1337;
	protected LocalSettingsService localSettingsService;

	protected long settingKey;

	public LocalSettingsSwitchRecyclerItem(LocalSettingsService localSettings, long key,
		CompoundButton.OnCheckedChangeListener onCheckedChangeListener, int titleResorce, boolean showSeparator) {
		super(false, onCheckedChangeListener, titleResorce, showSeparator);
		this.localSettingsService = localSettings;
		this.settingKey = key;
		// loadValue runs inside this constructor, before any subclass constructor body, so an
		// override can rely only on fields set here.
		init();
	}

	/**
	 * initialize the switch and set the checked state to the stored value
	 */
	private void init() {
		boolean checked = loadValue();

        setChecked(checked);
	}

	@Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		saveValue(isChecked);
		super.onCheckedChanged(buttonView, isChecked);
	}

	protected abstract boolean loadValue();

	protected abstract void saveValue(boolean value);

}
