/*
 * Rounded button that builds a normal, a pressed and an optional mask RoundRectangleDrawable from
 * styled attributes in init, hands them to RippleHelper, and afterwards only recolours those same
 * drawables. checkColor picks the fill from the enabled state, the disabled-colour settings and,
 * when theme changing is on, AdidasTheme.accentColor; changeColor then derives the pressed fill
 * from it. themeChanged animates the background fill to the new accent through ColorValueAnimator.
 * Theme-listener registration follows attach and detach, and both it and the superclass theme
 * handling are chosen by comparing this class's flag with the superclass's.
 */
package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.animations.ColorValueAnimator;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.components.drawables.RoundRectangleDrawable;
import com.lorvidex.micoach.ui.shadow.OutLineCreator;
import com.lorvidex.micoach.ui.shadow.ShadowAnimationCreator;

public class AdidasRippleButton extends AdidasNewTextView implements ThemeChangeListener {

	/**
	 * Alpha for the default white ripple colour and for the pressed fill set in themeChanged.
	 */
	private static final float PRESSED_STATE_ALPHA = 0.6f;
	/**
	 * View alpha while disabled; setDisabledAlpha only takes effect at the next setEnabled call.
	 */
	private float disabledAlpha = 0.5f;

	private RoundRectangleDrawable backgroundDrawable;
	private RoundRectangleDrawable pressedDrawable;
	private RoundRectangleDrawable maskDrawable;

	/**
	 * Starts as the attribute or default ripple colour; changeAccentColor replaces it with each
	 * new fill colour, and getPressedColor composites with whatever value it holds at that moment.
	 */
	private int rippleColor;

	private int fillColor;
	private int disabledColor;

	private boolean isThemeChangingEnabled;
	/**
	 * When true, a disabled button is filled with disabledColor; the setters do not recolour by
	 * themselves, so the change shows at the next setEnabled.
	 */
	private boolean useDisabledColor;

	public AdidasRippleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	public AdidasRippleButton(Context context) {
		this(context, null, 0);
	}

	public AdidasRippleButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(Context context, AttributeSet attributeSet, int defStyle) {
		Resources resources = getResources();
		// Attributes are read by raw index, so the numbers below must match the attribute order of
		// R.styleable.AdidasRippleButton.
		TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
			R.styleable.AdidasRippleButton, defStyle, 0);

		float cornerRadius =
			typedArray.getDimension(0,
				resources.getDimensionPixelSize(R.dimen.default_corner_radius));

		rippleColor =
			typedArray.getColor(3, UIHelper.adjustAlpha(Color.WHITE, PRESSED_STATE_ALPHA));
		isThemeChangingEnabled = typedArray.getBoolean(1, false);

		int maskColor = typedArray.getColor(6, Color.TRANSPARENT);

		boolean enableFillColor = typedArray.getBoolean(2, true);

		// Outline and the optional shadow animation need Lollipop view APIs, so older versions get
		// neither.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			OutLineCreator.createOutlineForAdidasRippleButton(this, cornerRadius);
			boolean shadowEnabled = typedArray.getBoolean(7, false);

			if (shadowEnabled) {
				ShadowAnimationCreator.createShadowAnimation(this);
			}
		}

		// With theme changing on, fill and stroke both ignore their attributes and take the
		// current accent colour.
		fillColor =
			isThemeChangingEnabled ? AdidasTheme.accentColor : typedArray.getColor(4,
				Color.TRANSPARENT);

		int strokeColor =
			isThemeChangingEnabled ? AdidasTheme.accentColor : typedArray.getColor(5,
				Color.TRANSPARENT);

		// Overrides even the accent fill; the stroke colour chosen above is kept.
		if (!enableFillColor) {
			fillColor = Color.TRANSPARENT;
		}

		int pressedFillColor = getPressedColor(fillColor);

		// Recycled only after the last attribute read.
		typedArray.recycle();

		backgroundDrawable =
			new RoundRectangleDrawable(fillColor, Color.TRANSPARENT, strokeColor,
				cornerRadius);
		pressedDrawable =
			new RoundRectangleDrawable(pressedFillColor, Color.TRANSPARENT, strokeColor,
				cornerRadius);
		// A transparent mask colour means no mask, so RippleHelper receives null.
		maskDrawable =
			maskColor != Color.TRANSPARENT ? new RoundRectangleDrawable(maskColor,
				Color.TRANSPARENT, 0, cornerRadius) : null;

		RippleHelper.applyRipple(backgroundDrawable, pressedDrawable,
			maskDrawable, rippleColor, this);

		if (isThemeChangingEnabled && isInEditMode()) {
			backgroundDrawable.setFillColor(UIHelper.getColor(context,
				R.color.accent_color));
		}

		// Brings both fills in line with the current enabled state and disabled-colour settings.
		checkColor();
	}

	/**
	 * Over an opaque fill the ripple colour is composited onto it; over a transparent fill the
	 * ripple colour is used with alpha forced to full, so white at 0.6 alpha becomes opaque white.
	 */
	private int getPressedColor(int fillColor) {
		return fillColor != Color.TRANSPARENT ? ColorUtils.compositeColors(
			rippleColor, fillColor)
			: rippleColor | 0xFF000000;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registers only when this class's flag is on and the superclass reports its own theme
		// changing off; onDetachedFromWindow applies the same test, keeping add and remove paired.
		if (isThemeChangingEnabled && !super.isThemeChangingEnabled()) {
			AdidasTheme.addThemeChangeListener(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (isThemeChangingEnabled && !super.isThemeChangingEnabled()) {
			AdidasTheme.removeThemeChangeListener(this);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setAlpha(enabled ? 1 : disabledAlpha);
		// Null drawables mean init has not built them yet; the alpha is still applied in that
		// case.
		if (pressedDrawable != null && backgroundDrawable != null) {
			checkColor();
		}
	}

	public void setDisabledColor(int disabledColor) {
		this.disabledColor = disabledColor;
	}

	public void setUseDisabledColor(boolean useDisabledColor) {
		this.useDisabledColor = useDisabledColor;
	}

	public void setDisabledAlpha(float disabledAlpha) {
		this.disabledAlpha = disabledAlpha;
	}

	/**
	 * Only a disabled button with useDisabledColor set gets disabledColor; every other case uses
	 * the accent colour when theme changing is on, otherwise fillColor.
	 */
	private void checkColor() {
		if (useDisabledColor) {
			if (isEnabled()) {
				changeColor(isThemeChangingEnabled ? AdidasTheme.accentColor
					: fillColor);
			} else {
				changeColor(disabledColor);
			}
		} else {
			changeColor(isThemeChangingEnabled ? AdidasTheme.accentColor
				: fillColor);
		}
	}

	/**
	 * Recolours the background only and makes the new colour the ripple colour; the pressed
	 * drawable is left to the caller.
	 */
	private void changeAccentColor(int color) {
		rippleColor = color;
		backgroundDrawable.setFillColor(color);
	}

	private void changeColor(int color) {
		// The pressed fill is computed before changeAccentColor replaces rippleColor, so it
		// composites with the previous ripple colour.
		pressedDrawable.setFillColor(getPressedColor(color));
		changeAccentColor(color);
	}

	@Override
	public void themeChanged() {

		// Skipped for a disabled button showing disabledColor, so the theme change keeps that
		// fill.
		if (isThemeChangingEnabled && (!useDisabledColor || isEnabled())) {

			// The pressed fill switches at once to the accent at PRESSED_STATE_ALPHA, while the
			// background fades.
			pressedDrawable.setFillColor(UIHelper.adjustAlpha(AdidasTheme.accentColor,
				PRESSED_STATE_ALPHA));

			// The fade starts from the fill currently shown rather than from a stored old accent.
			int oldColor = backgroundDrawable.getFillColor();

			new ColorValueAnimator(oldColor, AdidasTheme.accentColor, getResources()
				.getInteger(R.integer.theme_transition_animation_duration)) {

				// Each animation step goes through changeAccentColor, so rippleColor follows the
				// interpolated value too.
				@Override
				protected void changeColor(int interpolatedColor) {
					AdidasRippleButton.this.changeAccentColor(interpolatedColor);
				}
			}.start();
		}

		// The superclass handles its own theme change only when its own flag is on.
		if (super.isThemeChangingEnabled()) {
			super.themeChanged();
		}
	}

	/**
	 * Disabling sets the plain background drawable, so no pressed or ripple state is shown;
	 * enabling reapplies the ripple with the current rippleColor.
	 */
	public void setPressEffectEnabled(boolean enabled) {
		if (enabled) {
			RippleHelper.applyRipple(backgroundDrawable, pressedDrawable,
				maskDrawable, rippleColor, this);
		} else {
			UIHelper.setBackgroundDrawable(backgroundDrawable, this);
		}
	}

}
