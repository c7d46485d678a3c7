package com.lorvidex.micoach.ui.components;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.animations.ColorValueAnimator;
import com.lorvidex.micoach.ui.components.drawables.RoundRectangleDrawable;
import com.lorvidex.micoach.ui.fonts.AdidasFontFamily;
import com.lorvidex.micoach.ui.fonts.AdidasTextStyle;
import com.lorvidex.micoach.ui.fonts.FontsProvider;

/**
 * This class implements basic CheckedTextView. When theme is changed the view
 * is refreshed automatically.
 * 
 * This class has support for dynamic changing of text style and font family.
 * Style and family can be set via attributes. A rounded rectangle press effect
 * can also be enabled via attributes.
 * 
 */
public class AdidasCheckedTextView extends CheckedTextView implements
		ThemeChangeListener
{

	/**
	 * Stroke width of the press effect drawables (no stroke).
	 */
	private static final float NO_STROKE = 0.0f;

	/**
	 * Default corner radius (in dp) for the press effect drawables.
	 */
	private static final int CORNER_RADIUS = 20;

	private int accentColor;
	private boolean isThemeChangingEnabled;

	public AdidasCheckedTextView(Context context)
	{
		this(context, null);
	}

	public AdidasCheckedTextView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public AdidasCheckedTextView(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	/**
	 * Initialize the control. Retrieves and recycles the parameters from the
	 * layout XML as appropriate.
	 */
	private void init(Context context, AttributeSet attributeSet, int defStyle)
	{

		if (isInEditMode())
		{
			return;
		}

		// Without XML attributes only the normal Roboto face is applied. Theme following stays off
		// and no listener is added, unless setIsThemeChangingEnabled(true) is called later.
		if (null == attributeSet)
		{
			// Assuming no defined attributes so no need to check those.
			setTypeface(FontsProvider.roboto(Typeface.NORMAL));
			return;
		}

		// Get the attributes from XML
		TypedArray a = context.obtainStyledAttributes(attributeSet,
				R.styleable.AdidasNewTextView, defStyle, 0);

		// Load the default style and family.
		int textStyle = a.getInteger(6, -1);
		int fontFamily = a.getInteger(7, -1);

		String textSource = a.getString(5);
		if (!TextUtils.isEmpty(textSource))
		{
			setText(Html.fromHtml(textSource));
		}

		// Get indicator if GUI should be refreshed on theme change.
		isThemeChangingEnabled = a.getBoolean(1, false);

		// Indicate if underline feature is required
		boolean isUnderlined = a.getBoolean(0, false);

		// Indicate if ripple feature is required
		boolean isRipple = a.getBoolean(2, false);

		float density = getResources().getDisplayMetrics().density;

		// Get corner radius from XML
		float cornerRadius = a.getDimension(4, CORNER_RADIUS * density);

		// Recycle the TypedArray for future use.
		a.recycle();

		if (isRipple)
		{
			Resources res = getResources();
			// The press effect uses a transparent default state, the press color when focused and
			// white when pressed, all with the same corner radius.
			RoundRectangleDrawable defaultState = new RoundRectangleDrawable(
					Color.TRANSPARENT, Color.TRANSPARENT, NO_STROKE,
					cornerRadius);
			RoundRectangleDrawable focusedState = new RoundRectangleDrawable(
					res.getColor(R.color.adidas_text_view_press_color),
					Color.TRANSPARENT, NO_STROKE, cornerRadius);
			RoundRectangleDrawable pressedState = new RoundRectangleDrawable(
					Color.WHITE, Color.TRANSPARENT, NO_STROKE, cornerRadius);

			RippleHelper.applyRipple(defaultState, focusedState, pressedState,
					res.getColor(R.color.adidas_text_view_press_color), this);
		}

		if (isInEditMode())
		{
			if (textStyle == 1)
			{
				setTypeface(null, Typeface.BOLD);
			}
			else if (textStyle == 3)
			{
				setTypeface(null, Typeface.ITALIC);
			}
		}
		else
		{
			FontsProvider.applyFontToTextView(this, textStyle, fontFamily);
		}

		// Apply the accent color and follow theme changes if enabled.
		if (isThemeChangingEnabled)
		{
			if (isInEditMode())
			{
				setTextColor(getResources().getColor(R.color.theme_accent));
			}
			else
			{
				setAccentColor(AdidasTheme.accentColor);
				AdidasTheme.addThemeChangeListener(this);
			}
		}

		if (isUnderlined)
		{
			addPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		}
	}

	/**
	 * Sets accent color for the view.
	 * 
	 * @param color
	 *            Color
	 */
	private void setAccentColor(int color)
	{
		setTextColor(color);
		// The last applied color is kept so the next theme animation starts from it.
		accentColor = color;
	}

	/**
	 * Returns the value that determines if component should react to theme
	 * change.
	 * 
	 * @return True if it should, otherwise false.
	 */
	public boolean isThemeChangingEnabled()
	{
		return isThemeChangingEnabled;
	}

	/**
	 * Sets the value that determines if component should react to theme change.
	 * 
	 * @param isThemeChangingEnabled
	 *            True if it should, otherwise false.
	 */
	public void setIsThemeChangingEnabled(boolean isThemeChangingEnabled)
	{
		// If current and new values are different.
		if (this.isThemeChangingEnabled != isThemeChangingEnabled)
		{
			this.isThemeChangingEnabled = isThemeChangingEnabled;

			if (isThemeChangingEnabled)
			{
				setAccentColor(AdidasTheme.accentColor);
				AdidasTheme.addThemeChangeListener(this);
			}
			else
			{
				AdidasTheme.removeThemeChangeListener(this);
			}
		}
	}

	/**
	 * Sets the visibility of the component to GONE
	 */
	public void gone()
	{
		// setVisibility is called only when the state actually changes.
		if (getVisibility() != View.GONE)
		{
			setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the visibility of the component to Visible
	 */
	public void visible()
	{
		if (getVisibility() != View.VISIBLE)
		{
			setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the text style of the Text View with the given text style and custom
	 * font
	 * 
	 * @param textStyle
	 *            - Given Text Style
	 * @param fontFamily
	 *            - Given Custom Font
	 */
	public void setTextStyle(@AdidasTextStyle int textStyle,
			@AdidasFontFamily int fontFamily)
	{
		setTypeface(FontsProvider.getTypeFaceFromStyleAndFamily(textStyle,
				fontFamily));
	}

	/**
	 * Add flags onto Paint
	 * 
	 * @param flags
	 *            - Paint Flags
	 */
	public void addPaintFlags(int flags)
	{
		int currentPaintFlags = getPaintFlags();
		// OR keeps any flags already set and adds the new ones.
		setPaintFlags(currentPaintFlags | flags);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (isThemeChangingEnabled)
		{
			setAccentColor(AdidasTheme.accentColor);
			AdidasTheme.removeThemeChangeListener(this);
			AdidasTheme.addThemeChangeListener(this);
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		AdidasTheme.removeThemeChangeListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void themeChanged()
	{
		// Theme changes are ignored while the flag is off, even if this view is still registered.
		if (isThemeChangingEnabled)
		{
			// The animation starts from the last color written by setAccentColor. Because each
			// animation frame updates that field, a theme change during an animation starts from
			// the color shown at that moment.
			final int oldColor = accentColor;
			final int newColor = AdidasTheme.accentColor;

			// Color change animation
			ColorValueAnimator animator = new ColorValueAnimator(oldColor,
					newColor, getResources().getInteger(
							R.integer.theme_transition_animation_duration))
			{

				@Override
				protected void changeColor(int color)
				{
					AdidasCheckedTextView.this.setAccentColor(color);
				}
			};

			animator.start();
		}
	}
}
