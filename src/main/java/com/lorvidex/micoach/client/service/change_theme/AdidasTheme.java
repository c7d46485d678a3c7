/*
 * Holds the current theme values as shared static fields, together with a list of weakly
 * referenced listeners that are told when those values change. A listener already in the list is
 * not added again, and removal finds it by identity. notifyListeners walks the list, calls each
 * listener that is still reachable and drops the entries whose referent was collected.
 */
package com.lorvidex.micoach.client.service.change_theme;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdidasTheme {

	public static int accentColor;
	
	public static int DUO_TONE_COLOR;

	public static int backgroundImageResId;

	public static int dialogTheme;

	private static List<WeakReference<ThemeChangeListener>> themeChangeListeners = new ArrayList<>();

	public static void addThemeChangeListener(ThemeChangeListener listener) {
		for (WeakReference<ThemeChangeListener> item : themeChangeListeners) {
			if (item.get() == listener) {
				return;
			}
		}
		themeChangeListeners.add(new WeakReference<ThemeChangeListener>(listener));
	}

	public static void removeThemeChangeListener(ThemeChangeListener listener) {
		if (listener == null) {
			return;
		}

		for (int i = (themeChangeListeners.size() - 1); i >= 0; i--) {
			WeakReference<ThemeChangeListener> listenerReference = themeChangeListeners.get(i);
			if (listenerReference.get() == listener) {
				themeChangeListeners.remove(i);
				return;
			}
		}
	}

	public static void notifyListeners() {
		// Walking from the end lets stale entries be removed inside the loop without skipping the
		// next one.
		for (int i = (themeChangeListeners.size() - 1); i >= 0; i--) {
			WeakReference<ThemeChangeListener> listener = themeChangeListeners.get(i);
			ThemeChangeListener ref = listener.get();
			if (ref != null) {
				ref.themeChanged();
			} else {
				themeChangeListeners.remove(listener);
			}
		}
	}

}
