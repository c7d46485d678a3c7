/*
 * A CheckBox that hands button tinting and left compound padding to an
 * AppCompatCompoundButtonHelper and paints itself in the app's accent colours. The constructor
 * builds the helper from the shared AppCompatDrawableManager, loads the helper's attributes, and
 * then applies the accent background and tint list. The same accent step runs again from
 * themeChanged. The view is registered with AdidasTheme only while attached to a window, and the
 * tint getters and setters forward to the helper or return null when it is absent.
 */
package com.lorvidex.micoach.ui.components.compat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TintableCompoundButton;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.UIHelper;

/**
 * Compat view for CheckBox.
 *
 * It contains {@link AppCompatCompoundButtonHelper} logic and theme support.
 */
public class AdidasCheckbox extends CheckBox implements TintableCompoundButton, ThemeChangeListener {

	/**
	 * Still null while the superclass constructor runs, because field assignments come after
	 * super(); overridden methods called from there are why every forwarding method checks for
	 * null.
	 */
	private AppCompatCompoundButtonHelper mCompoundButtonHelper;
	private AppCompatDrawableManager mTintManager;

	public AdidasCheckbox(Context context) {
		this(context, null);
	}

	public AdidasCheckbox(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.checkboxStyle);
	}

	/**
	 * The helper needs the drawable manager first, and applyAccentTheme runs last, so the accent
	 * tint list is set after whatever loadFromAttributes applied.
	 */
	public AdidasCheckbox(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mTintManager = AppCompatDrawableManager.get();
		mCompoundButtonHelper = new AppCompatCompoundButtonHelper(this, mTintManager);
		mCompoundButtonHelper.loadFromAttributes(attrs, defStyleAttr);
		applyAccentTheme();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Paired with the removal in onDetachedFromWindow, so theme callbacks reach this view only
		// while it is attached.
		AdidasTheme.addThemeChangeListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		AdidasTheme.removeThemeChangeListener(this);
	}

	/**
	 * Sets the press-effect background first, then a newly created accent tint list on the helper.
	 */
	private void applyAccentTheme() {
		applyAccentRipple();
		if (null != mCompoundButtonHelper) {
			mCompoundButtonHelper.setSupportButtonTintList(AppCompatCompoundButtonHelper.createColorStateList());
		}
	}

	private void applyAccentRipple() {
		// Applied on every API level, unlike the LOLLIPOP check in AdidasRadioButton.
		UIHelper.setBackgroundDrawable(AppCompatCompoundButtonHelper.createAccentCompoundButtonPressEffect(getContext()), this);
	}


	@Override
	public void setButtonDrawable(Drawable buttonDrawable) {
		super.setButtonDrawable(buttonDrawable);
		// Lets the helper react to the new drawable; skipped while the superclass constructor is
		// still running and the helper does not exist yet.
		if (mCompoundButtonHelper != null) {
			mCompoundButtonHelper.onSetButtonDrawable();
		}
	}

	@Override
	public void setButtonDrawable(@DrawableRes int resid) {
		// Resolves the resource through the drawable manager when it exists, otherwise through
		// ContextCompat, then goes through the Drawable overload so the helper is notified as
		// well.
		setButtonDrawable(mTintManager != null ? mTintManager.getDrawable(getContext(), resid)
				: ContextCompat.getDrawable(getContext(), resid));
	}

	@Override
	public int getCompoundPaddingLeft() {
		// Starts from the framework padding and lets the helper adjust it; before the helper
		// exists, the framework value is returned unchanged.
		int value = super.getCompoundPaddingLeft();
		if (null != mCompoundButtonHelper) {
			value = mCompoundButtonHelper.getCompoundPaddingLeft(value);
		}
		return value;
	}

	@Override
	public void setSupportButtonTintList(@Nullable ColorStateList tint) {
		if (null != mCompoundButtonHelper) {
			mCompoundButtonHelper.setSupportButtonTintList(tint);
		}
	}

	@Nullable
	@Override
	public ColorStateList getSupportButtonTintList() {
		return null != mCompoundButtonHelper ? mCompoundButtonHelper.getSupportButtonTintList() : null;
	}

	@Override
	public void setSupportButtonTintMode(@Nullable PorterDuff.Mode tintMode) {
		if (null != mCompoundButtonHelper) {
			mCompoundButtonHelper.setSupportButtonTintMode(tintMode);
		}
	}

	@Nullable
	@Override
	public PorterDuff.Mode getSupportButtonTintMode() {
		return null != mCompoundButtonHelper ? mCompoundButtonHelper.getSupportButtonTintMode() : null;
	}

	@Override
	public void themeChanged() {
		// Theme callback that rebuilds the background and tint list from the current accent.
		applyAccentTheme();
	}

}
