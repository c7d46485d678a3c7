/*
 * Tints the switch's existing thumb and track drawables with two-state colour lists built from the
 * current accent and fixed grays. The tint is applied at construction and again on each theme
 * change. Changes arrive only while attached, since the switch registers with AdidasTheme on
 * attach and unregisters on detach.
 */
package com.lorvidex.micoach.ui.components.compat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.UIHelper;

/**
 * Switch whose thumb and track take the theme accent when checked and follow theme changes.
 */
public class AdidasSwitch extends SwitchCompat implements ThemeChangeListener {

	private static final int[] STATE_CHECKED = { android.R.attr.state_checked };
	private static final int[] STATE_DEFAULT = new int[0];

	private static final float TRACK_ALPHA = 0.5f;

	public AdidasSwitch(Context context) {
		this(context, null);
	}

	public AdidasSwitch(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.switchStyle);
	}

	public AdidasSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyAccentTheme();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registering only while attached keeps detached switches out of the theme's listener
		// list; an accent change made while detached is not applied until the next change.
		AdidasTheme.addThemeChangeListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		AdidasTheme.removeThemeChangeListener(this);
	}

	@Override
	public void themeChanged() {
		applyAccentTheme();
	}

	private void applyAccentTheme() {
		int offThumb = UIHelper.getColor(getContext(), R.color.light_gray);
		int offTrack = UIHelper.getColor(getContext(), R.color.gray);
		// Checked comes first because a ColorStateList takes the first matching entry, and the
		// empty default set matches every state.
		ColorStateList thumb = new ColorStateList(new int[][] { STATE_CHECKED, STATE_DEFAULT },
				new int[] { AdidasTheme.accentColor, offThumb });
		ColorStateList track = new ColorStateList(new int[][] { STATE_CHECKED, STATE_DEFAULT },
				new int[] { UIHelper.adjustAlpha(AdidasTheme.accentColor, TRACK_ALPHA), offTrack });
		if (getThumbDrawable() != null) {
			setThumbDrawable(tinted(getThumbDrawable(), thumb));
		}
		if (getTrackDrawable() != null) {
			setTrackDrawable(tinted(getTrackDrawable(), track));
		}
	}

	private static android.graphics.drawable.Drawable tinted(android.graphics.drawable.Drawable drawable, ColorStateList tint) {
		// Wrapping, then calling mutate, gives this view its own drawable state, so the tint does
		// not spread to other views sharing the same drawable.
		android.graphics.drawable.Drawable wrapped = DrawableCompat.wrap(drawable).mutate();
		DrawableCompat.setTintList(wrapped, tint);
		return wrapped;
	}
}
