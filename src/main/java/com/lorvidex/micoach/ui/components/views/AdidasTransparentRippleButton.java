/*
 * Outlined rounded button whose pressed state is the accent colour at low alpha. init reads
 * pressed alpha, stroke colour and corner radius from attributes, falling back to the
 * AdidasTransparentRippleButton style, builds the normal and pressed drawables through overridable
 * factory methods, applies the ripple with the accent colour and registers for theme changes.
 * themeChanged recolours the stored pressed drawable and reapplies the ripple, while the normal
 * drawable keeps its attribute stroke.
 */
package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.components.drawables.RoundRectangleDrawable;

/**
 * Button with transparent center for
 * different backgrounds.
 */
public class AdidasTransparentRippleButton extends AdidasNewTextView implements ThemeChangeListener {

	/**
	 * Gives the pressed fill the accent colour at 6% opacity.
	 */
	private static final float DEFAULT_PRESSED_ALPHA = 0.06f;

	private RoundRectangleDrawable normalDrawable;
	private RoundRectangleDrawable pressedDrawable;

	private float pressedAlpha;

	private int strokeColor;

	private float cornerRadius;

	public AdidasTransparentRippleButton(Context context) {
		this(context, null, R.attr.adidasTransparentRippleButton);
	}

	public AdidasTransparentRippleButton(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.adidasTransparentRippleButton);
	}

	public AdidasTransparentRippleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	/**
	 * Fields are read before the factory calls because createRoundRectangleDrawable uses
	 * cornerRadius and getPressedDrawable uses pressedAlpha; since init runs from the constructor,
	 * subclass overrides run before subclass fields are set.
	 */
	private void init(Context context, AttributeSet attributeSet, int defStyle) {
		TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
			R.styleable.AdidasTransparentRippleButton, defStyle,
			R.style.AdidasTransparentRippleButton);

		pressedAlpha =
			typedArray.getFloat(0, DEFAULT_PRESSED_ALPHA);

		strokeColor =
			typedArray.getColor(1, Color.WHITE);

		float defaultRadius =
			getResources().getDimension(R.dimen.adidas_button_corner_radius);

		cornerRadius =
			typedArray.getDimension(2, defaultRadius);

		typedArray.recycle();

		normalDrawable = getNormalDrawable();
		pressedDrawable = getPressedDrawable();

		RippleHelper.applyRipple(normalDrawable, pressedDrawable,
			getMaskDrawable(), AdidasTheme.accentColor, this);

		// Registration happens once at construction, independent of attach and detach.
		AdidasTheme.addThemeChangeListener(this);
	}

	/**
	 * Null means no mask; subclasses override this to add one.
	 */
	protected RoundRectangleDrawable getMaskDrawable() {
		return null;
	}

	/**
	 * Each call builds a new drawable; the ones stored by init are those handed to RippleHelper.
	 */
	protected RoundRectangleDrawable getNormalDrawable() {
		return createRoundRectangleDrawable(getResources().getColor(R.color.adidas_button_fill_color),
				strokeColor);
	}

	protected RoundRectangleDrawable getPressedDrawable() {
		return createRoundRectangleDrawable(
				UIHelper.adjustAlpha(AdidasTheme.accentColor,
						pressedAlpha),
				AdidasTheme.accentColor);
	}

	/**
	 * Creates new {@link RoundRectangleDrawable} with the button's stroke width and corner radius
	 */
	protected RoundRectangleDrawable createRoundRectangleDrawable(
			int fillColor,
			int strokeColor) {
		// Stroke width comes from a shared dimension, while the corner radius is per button.
		return new RoundRectangleDrawable(
			fillColor,
			strokeColor,
			getResources().getDimension(R.dimen.adidas_button_stroke_width),
			cornerRadius);
	}

	@Override
	public void themeChanged() {

		// Superclass theme handling runs first, then the pressed fill and stroke switch to the new
		// accent in place.
		super.themeChanged();

		pressedDrawable.setFillColor(UIHelper.adjustAlpha(AdidasTheme.accentColor,
			pressedAlpha));
		pressedDrawable.setStrokeColor(AdidasTheme.accentColor);

		// Reapplied so the ripple colour is the new accent; the normal drawable is reused
		// unchanged.
		RippleHelper.applyRipple(normalDrawable, pressedDrawable, getMaskDrawable(),
			AdidasTheme.accentColor, this);
	}

}
