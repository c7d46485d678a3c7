/*
 * Callback reporting that the setting with the given id has changed.
 */
package com.lorvidex.micoach.client.ui.settings;

public interface SettingsChangedListener {
	void onSettingChanged(long settingId);
}
