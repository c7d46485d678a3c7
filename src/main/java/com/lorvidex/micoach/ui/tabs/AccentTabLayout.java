/*
 * Tab layout whose background is painted with the theme's current accent color. It paints once at
 * construction and repaints on each theme change, but it subscribes to changes only while attached
 * to a window.
 */
package com.lorvidex.micoach.ui.tabs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.UIHelper;

public class AccentTabLayout extends TabLayout implements ThemeChangeListener {

	public AccentTabLayout(Context context) {
		super(context);
		init();
	}

	public AccentTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AccentTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The listener is added here and removed in onDetachedFromWindow, so the calls stay
		// balanced each time the view is attached again.
		AdidasTheme.addThemeChangeListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		AdidasTheme.removeThemeChangeListener(this);
	}

	private void init() {
		applyAccentTheme();
	}

	/**
	 * Each call builds a new ColorDrawable that reads the accent color at that moment.
	 */
	private void applyAccentTheme() {
		UIHelper.setBackgroundDrawable(new ColorDrawable(AdidasTheme.accentColor), this);
	}

	@Override
	public void themeChanged() {
		applyAccentTheme();
	}
}
