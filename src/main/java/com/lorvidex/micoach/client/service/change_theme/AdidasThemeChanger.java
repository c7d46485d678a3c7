/*
 * Picks one of a fixed set of themes and publishes it to AdidasTheme. Each theme is an accent
 * color, a duo-tone color, a background image and a dialog style, taken at the same index from
 * four parallel arrays. A single lazily created instance loads the color arrays from resources and
 * checks that all four lengths agree. Each applyTheme call counts one launch in shared preferences
 * and moves to the next theme on every fifth count.
 */
package com.lorvidex.micoach.client.service.change_theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.lorvidex.micoach.R;

public class AdidasThemeChanger {
	@SuppressWarnings("unused")
	private static final String TAG = AdidasThemeChanger.class.getSimpleName();

	private static AdidasThemeChanger instance;

	public static int[] THEME_COLORS;

	private static int[] DUO_TONE_COLORS;

	// @formatter:off
	private static final int[] THEME_IMAGES = { R.drawable.p1_1136h, R.drawable.p2_1136h, R.drawable.p3_1136h,
			R.drawable.p4_1136h, R.drawable.p5_1136h, R.drawable.p6_1136h, R.drawable.p8_1136h, R.drawable.p9_1136h,
			R.drawable.p10_1136h, R.drawable.p11_1136h, R.drawable.p12_1136h, R.drawable.p13_1136h, R.drawable.p14_1136h};

	private static final int[] DIALOG_THEMES = { R.style.AccentDialogStyle_1, R.style.AccentDialogStyle_2,
			R.style.AccentDialogStyle_3, R.style.AccentDialogStyle_4, R.style.AccentDialogStyle_5,
			R.style.AccentDialogStyle_6, R.style.AccentDialogStyle_8, R.style.AccentDialogStyle_9,
			R.style.AccentDialogStyle_10, R.style.AccentDialogStyle_11, R.style.AccentDialogStyle_12, 
			R.style.AccentDialogStyle_13, R.style.AccentDialogStyle_14};
	// @formatter:on

	private static final String PREFS_NAME = "theme";

	private static final String APP_COUNT_KEY = "appCount";

	private static final String LAST_THEME_KEY = "lastTheme";

	private final int numberOfThemes;

	private SharedPreferences sharedPreferences;

	private static final int DELAY_TO_APPLY_THEME = 5000;

	private static final int NUMBER_OF_APP_LAUNCHES_TO_CHANGE_THE_THEME = 5;

	private int imageResId;

	private int color;

	private int dialogThemeResId;
	
	private int duoToneColor;

	/**
	 * Only the first caller's context is used; later contexts are ignored.
	 */
	public static AdidasThemeChanger getInstance(Context context) {
		if (instance == null) {
			instance = new AdidasThemeChanger(context);
		}
		return instance;
	}

	private AdidasThemeChanger(Context context) {
		this.sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		try {
			Resources res = context.getResources();
			THEME_COLORS = res.getIntArray(R.array.theme_colors);
			DUO_TONE_COLORS = res.getIntArray(R.array.duo_tone_combo_colors);
		} catch (Resources.NotFoundException e) {
			// If either color array resource is missing, both become all-zero arrays sized to the
			// image list, so the length check below still passes.
			THEME_COLORS = new int[THEME_IMAGES.length];
			DUO_TONE_COLORS = new int[THEME_IMAGES.length];
		}

		// applyTheme indexes all four arrays with one theme id, so a mismatch fails here instead
		// of later with an index out of bounds.
		if ((THEME_COLORS.length != THEME_IMAGES.length)
			|| (THEME_COLORS.length != DIALOG_THEMES.length)
			|| (THEME_COLORS.length != DUO_TONE_COLORS.length)) {
			throw new IllegalStateException("Lengths of theme color, theme images and dialog res array must match!");
		}

		numberOfThemes = THEME_COLORS.length;

	}

	public void applyTheme(boolean fromAppLaunch) {
		long appCount = getAppLaunchCount() + 1;
		setAppLaunchCount(appCount);
		int lastThemeId;
		// Example: a stored count of 9 becomes 10, and 10 % 5 == 0, so the theme id advances by
		// one; counts 6 to 9 keep the stored id.
		if (appCount % NUMBER_OF_APP_LAUNCHES_TO_CHANGE_THE_THEME == 0) {
			lastThemeId = getLastThemeId() + 1;
		} else {
			lastThemeId = getLastThemeId();
		}
		// Wraps back to theme 0 after the last one, and also resets any stored id that is out of
		// range.
		if (lastThemeId >= numberOfThemes) {
			lastThemeId = 0;
		}
		setLastThemeId(lastThemeId);
		color = THEME_COLORS[lastThemeId];
		duoToneColor = DUO_TONE_COLORS[lastThemeId];
		imageResId = THEME_IMAGES[lastThemeId];
		dialogThemeResId = DIALOG_THEMES[lastThemeId];
		// On launch the values are published at once; otherwise they are published five seconds
		// later, and only if the accent color differs from the current one.
		if (fromAppLaunch) {
			AdidasTheme.accentColor = color;
			AdidasTheme.DUO_TONE_COLOR = duoToneColor;
			AdidasTheme.backgroundImageResId = imageResId;
			AdidasTheme.dialogTheme = dialogThemeResId;
			notifyListener();
		} else {
			if (AdidasTheme.accentColor != color) {
				Handler handler = new Handler(Looper.getMainLooper());
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						// The runnable reads the instance fields when it runs, so an applyTheme
						// call made before it fires changes what it publishes.
						AdidasTheme.accentColor = color;
						AdidasTheme.DUO_TONE_COLOR = duoToneColor;
						AdidasTheme.backgroundImageResId = imageResId;
						AdidasTheme.dialogTheme = dialogThemeResId;
						notifyListener();
					}
				};
				handler.postDelayed(runnable, DELAY_TO_APPLY_THEME);
			}
		}
	}

	private long getAppLaunchCount() {
		return sharedPreferences.getLong(APP_COUNT_KEY, 0);
	}

	private void setAppLaunchCount(long value) {
		sharedPreferences.edit().putLong(APP_COUNT_KEY, value).apply();
	}

	private int getLastThemeId() {
		return sharedPreferences.getInt(LAST_THEME_KEY, 0);
	}

	private void setLastThemeId(int value) {
		sharedPreferences.edit().putInt(LAST_THEME_KEY, value).apply();
	}

	private void notifyListener() {
		AdidasTheme.notifyListeners();
	}
}
