/*
 * Extends the shadowed circle drawable by painting a white "GO" label centred in the bounds given
 * to onDrawEx. The text size is recomputed on every draw as 35% of the bounds height, so the label
 * follows any radius change. The paint and the measurement rect are created once in the
 * constructor and reused on each draw.
 */
package com.lorvidex.micoach.ui.components.go_button;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.lorvidex.micoach.client.ui.UIHelper;

/**
 * "Go" circle drawable based on {@link CircleWithShadowDrawable} with added "Go" text.
 */
public class GoCircleDrawable extends CircleWithShadowDrawable
{
	/**
	 * Fraction of the bounds height used as text size; a 112 px tall bounds gives 39.2 px text.
	 */
	private static final float TEXT_SIZE_TO_HEIGHT_MULTIPLIER = 0.35f;

	private static final String GO = "GO";
	private Paint textPaint;
	private Rect textBounds;

	public GoCircleDrawable(final int radius,
							final ColorStateList colorStateList,
							final float elevationPressed,
							final float elevationReleased,
							final Typeface typeface)
	{
		super(radius, colorStateList, elevationPressed, elevationReleased);
		init(typeface);
	}

	private void init(final Typeface typeface)
	{
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTypeface(typeface);

		// Reused on every draw and passed to the height measurement, so drawing allocates no new
		// Rect.
		textBounds = new Rect();
	}

	@Override
	protected void onDrawEx(final RectF bounds, final Canvas canvas)
	{
		final float centerX = bounds.centerX();
		final float centerY = bounds.centerY();

		final float textSize = TEXT_SIZE_TO_HEIGHT_MULTIPLIER * (bounds.bottom - bounds.top);
		textPaint.setTextSize(textSize);

		final float textWidth = UIHelper.getTextWidth(GO, textPaint);
		final float textHeight = UIHelper.getTextHeight(GO, textPaint, textBounds);

		// drawText places the baseline at y, so shifting it down by half the text height centres
		// the glyphs vertically; shifting left by half the width centres them horizontally.
		canvas.drawText(GO, centerX - 0.5f * textWidth, centerY + 0.5f * textHeight, textPaint);
	}
}
