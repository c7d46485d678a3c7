/*
 * Callback run by AdidasTheme.notifyListeners after the shared theme values change.
 */
package com.lorvidex.micoach.client.service.change_theme;

public interface ThemeChangeListener {
	public void themeChanged();
}
