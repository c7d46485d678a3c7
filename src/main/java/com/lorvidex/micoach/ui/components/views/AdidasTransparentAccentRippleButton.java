/*
 * Variant of AdidasTransparentRippleButton with a transparent fill, an accent-coloured stroke and
 * a white ripple mask, with theme changing switched on for the inherited text view. Its drawable
 * overrides are already used during the superclass constructor, since init there calls them
 * through virtual dispatch.
 */
package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.components.drawables.RoundRectangleDrawable;

/**
 * Accent colored {@link AdidasTransparentRippleButton}
 */
public class AdidasTransparentAccentRippleButton extends AdidasTransparentRippleButton {

	public AdidasTransparentAccentRippleButton(Context context) {
		super(context);
		init();
	}

	public AdidasTransparentAccentRippleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AdidasTransparentAccentRippleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Runs after the superclass constructor, so the theme flag is set only after the drawables
	 * exist.
	 */
	private void init() {
		setIsThemeChangingEnabled(true);
	}

	@Override
	protected RoundRectangleDrawable getNormalDrawable() {
		return createRoundRectangleDrawable(
			getResources().getColor(R.color.transparent),
			AdidasTheme.accentColor);
	}

	@Override
	protected RoundRectangleDrawable getMaskDrawable() {
		return createRoundRectangleDrawable(Color.WHITE, Color.WHITE);
	}

	/**
	 * getNormalDrawable, getPressedDrawable and getMaskDrawable each build a new drawable that
	 * reads the current accent colour, so the final applyRipple uses fresh drawables rather than
	 * the stored ones.
	 */
	@Override
	public void themeChanged() {
		super.themeChanged();
		getNormalDrawable().setStrokeColor(AdidasTheme.accentColor);
		getPressedDrawable().setStrokeColor(AdidasTheme.accentColor);
		RippleHelper.applyRipple(getNormalDrawable(), getPressedDrawable(),
			getMaskDrawable(), AdidasTheme.accentColor, this);
	}
}
