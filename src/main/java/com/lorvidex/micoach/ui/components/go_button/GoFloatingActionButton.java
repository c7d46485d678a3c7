/*
 * Floating action button that shows a white "GO" label over a background tinted with the theme
 * accent. The text size is set from the view height when layout changes, and onDraw paints the
 * label after the button's own drawing. The tint is applied at construction and again on attach
 * and on every theme change while attached. Enabling and disabling also switch alpha between two
 * shared constants, which the pre-Lollipop button uses too.
 */
package com.lorvidex.micoach.ui.components.go_button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.client.service.change_theme.ThemeChangeListener;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.fonts.AdidasTextStyle;
import com.lorvidex.micoach.ui.fonts.FontsProvider;

/**
 * "go" FAB
 */
public class GoFloatingActionButton extends FloatingActionButton implements ThemeChangeListener
{

	/**
	 * Fraction of the view height used as text size; a 56 px tall button gives 19.6 px text.
	 */
	private static final float TEXT_SIZE_TO_HEIGHT_MULTIPLIER = 0.35f;
	private static final String GO = "GO";
	/**
	 * Public so the pre-Lollipop button uses the same enabled and disabled alpha.
	 */
	public static final float ENABLED_ALPHA = 1.0f;
	public static final float DISABLED_ALPHA = 0.5f;
	private Paint textPaint;
	private Rect textBounds;

	public GoFloatingActionButton(final Context context)
	{
		super(context);
		init();
	}

	public GoFloatingActionButton(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public GoFloatingActionButton(final Context context, final AttributeSet attrs, final int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// The theme listener is registered only while attached, so a detached button does not
		// react to accent changes; the accent is reapplied here to catch changes made meanwhile.
		AdidasTheme.addThemeChangeListener(this);
		applyAccentColor();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		AdidasTheme.removeThemeChangeListener(this);
	}

	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// Text size is only recomputed when the bounds change, so it stays at 35% of the current
		// height.
		if (changed)
		{
			final float textSize = TEXT_SIZE_TO_HEIGHT_MULTIPLIER * (bottom - top);
			textPaint.setTextSize(textSize);
		}
	}

	@Override
	protected void onDraw(final Canvas canvas)
	{
		super.onDraw(canvas);

		// Skips drawing until the view has a measured height, when the text size has been set.
		if (this.getMeasuredHeight() > 0)
		{
			final float textWidth = UIHelper.getTextWidth(GO, textPaint);
			final float textHeight = UIHelper.getTextHeight(GO, textPaint, textBounds);

			final float centerX = this.getMeasuredHeight() / 2f;
			final float centerY = this.getMeasuredHeight() / 2f;

			canvas.drawText(GO, centerX - 0.5f * textWidth, centerY + 0.5f * textHeight, textPaint);
		}
	}

	private void init()
	{
		// Ripple shown on press comes from a resource color.
		setRippleColor(UIHelper.getColor(getContext(), R.color.white_ripple_color));

		// Tint is applied here as well as on attach, so the button is colored even before it is
		// attached.
		applyAccentColor();

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setStyle(Paint.Style.FILL);
		textBounds = new Rect();

		// The layout editor preview skips loading the custom font and draws with the default
		// typeface.
		if (!isInEditMode())
		{
			textPaint.setTypeface(FontsProvider.adiNeueProTT(AdidasTextStyle.BLACK));
		}
	}

	private void applyAccentColor()
	{
		final int accentColor = AdidasTheme.accentColor;
		// Single-color list, so the tint is the same in every state.
		ColorStateList colorStateList = ColorStateList.valueOf(accentColor);
		setBackgroundTintList(colorStateList);
	}

	@Override
	public void themeChanged()
	{
		applyAccentColor();
	}

	@Override
	public void setEnabled(final boolean enabled)
	{
		// Alpha changes only on a real transition; the call still reaches super either way.
		if (enabled != isEnabled())
		{
			setAlpha(enabled ? ENABLED_ALPHA : DISABLED_ALPHA);
		}
		super.setEnabled(enabled);
	}
}
