package com.lorvidex.micoach.ui.components.compat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.ui.UIHelper;

/**
 * Tints the button drawable of a compound button (check box, radio button) the way AppCompat's
 * widgets do, and builds the accent colours the app's compound buttons use.
 */
public class AppCompatCompoundButtonHelper {

	private static final int[] STATE_CHECKED = { android.R.attr.state_checked };
	private static final int[] STATE_DISABLED = { -android.R.attr.state_enabled };
	private static final int[] STATE_DEFAULT = new int[0];

	private static final float PRESS_EFFECT_ALPHA = 0.3f;
	private static final float DISABLED_ALPHA = 0.3f;

	private final CompoundButton view;
	private final AppCompatDrawableManager drawableManager;

	private ColorStateList buttonTintList;
	private PorterDuff.Mode buttonTintMode;
	private boolean hasButtonTint;
	private boolean hasButtonTintMode;
	/**
	 * Set while the tinted drawable is put back on the view, so that call does not tint again.
	 */
	private boolean skipNextApply;

	public AppCompatCompoundButtonHelper(CompoundButton view, AppCompatDrawableManager drawableManager) {
		this.view = view;
		this.drawableManager = drawableManager;
	}

	/**
	 * Loads the android:button drawable through the drawable manager, so vector and tinted
	 * drawables work.
	 */
	public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
		TypedArray a = view.getContext().obtainStyledAttributes(attrs, new int[] { android.R.attr.button },
				defStyleAttr, 0);
		try {
			int resourceId = a.getResourceId(0, 0);
			if (resourceId != 0) {
				view.setButtonDrawable(drawableManager.getDrawable(view.getContext(), resourceId));
			}
		} finally {
			a.recycle();
		}
	}

	public void setSupportButtonTintList(ColorStateList tint) {
		buttonTintList = tint;
		hasButtonTint = true;
		applyButtonTint();
	}

	public ColorStateList getSupportButtonTintList() {
		return buttonTintList;
	}

	public void setSupportButtonTintMode(PorterDuff.Mode tintMode) {
		buttonTintMode = tintMode;
		hasButtonTintMode = true;
		applyButtonTint();
	}

	public PorterDuff.Mode getSupportButtonTintMode() {
		return buttonTintMode;
	}

	public void onSetButtonDrawable() {
		if (skipNextApply) {
			skipNextApply = false;
			return;
		}
		applyButtonTint();
	}

	private void applyButtonTint() {
		Drawable buttonDrawable = view.getButtonDrawable();
		if (buttonDrawable != null && (hasButtonTint || hasButtonTintMode)) {
			buttonDrawable = DrawableCompat.wrap(buttonDrawable).mutate();
			if (hasButtonTint) {
				DrawableCompat.setTintList(buttonDrawable, buttonTintList);
			}
			if (hasButtonTintMode) {
				DrawableCompat.setTintMode(buttonDrawable, buttonTintMode);
			}
			if (buttonDrawable.isStateful()) {
				buttonDrawable.setState(view.getDrawableState());
			}
			skipNextApply = true;
			view.setButtonDrawable(buttonDrawable);
			skipNextApply = false;
		}
	}

	/**
	 * The button drawable sits at the left, so the text starts after it.
	 */
	public int getCompoundPaddingLeft(int superValue) {
		return superValue;
	}

	/**
	 * Accent when checked, dimmed when disabled, grey otherwise.
	 */
	public static ColorStateList createColorStateList() {
		int grey = UIHelper.getColor(com.lorvidex.micoach.OurApplication.getInstance(), R.color.gray);
		return new ColorStateList(new int[][] { STATE_DISABLED, STATE_CHECKED, STATE_DEFAULT },
				new int[] { UIHelper.adjustAlpha(grey, DISABLED_ALPHA), AdidasTheme.accentColor, grey });
	}

	/**
	 * Round ripple in a faint accent colour around the button, as material compound buttons have.
	 */
	public static Drawable createAccentCompoundButtonPressEffect(Context context) {
		return new RippleDrawable(ColorStateList.valueOf(UIHelper.adjustAlpha(AdidasTheme.accentColor, PRESS_EFFECT_ALPHA)),
				null, null);
	}
}
