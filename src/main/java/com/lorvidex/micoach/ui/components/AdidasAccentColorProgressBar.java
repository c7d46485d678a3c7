/*
 * Progress bar whose indeterminate and progress drawables are tinted with the theme's accent
 * colour. It registers for theme changes only while attached to a window. On a change it animates
 * the tint from the colour last applied to the new accent colour.
 */
package com.lorvidex.micoach.ui.components;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.animations.ColorValueAnimator;

/**
 * Progress bar that supports smooth theme change.
 */
public class AdidasAccentColorProgressBar extends ProgressBar implements ThemeChangeListener
{

	/**
	 * Last colour actually applied to the drawables, which is where the next theme animation
	 * starts.
	 */
	private int accentColor;

	public AdidasAccentColorProgressBar(Context context)
	{
		super(context);
		init();
	}

	public AdidasAccentColorProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public AdidasAccentColorProgressBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		accentColor = AdidasTheme.accentColor;
		this.setAccentColor(accentColor);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		// Registration is paired with removal on detach, so detached bars receive no callbacks.
		AdidasTheme.addThemeChangeListener(this);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();

		AdidasTheme.removeThemeChangeListener(this);
	}

	private void setAccentColor(int color)
	{
		// SRC_IN keeps each drawable's shape and alpha but replaces its colour, so both
		// indeterminate and determinate modes follow the tint.
		getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
		getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
	
		accentColor = color;
	}

	@Override
	public void themeChanged()
	{
		// Because accentColor is updated on every animation frame, a change that arrives
		// mid-animation starts from the colour currently shown.
		int oldColor = accentColor;
		int newColor = AdidasTheme.accentColor;
		new ColorValueAnimator(oldColor, newColor, getResources().getInteger(R.integer.theme_transition_animation_duration)) {

			@Override
			protected void changeColor(int color)
			{
				AdidasAccentColorProgressBar.this.setAccentColor(color);
			}
		}.start();
	}
}
