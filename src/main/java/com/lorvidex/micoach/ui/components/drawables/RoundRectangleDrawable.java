/*
 * Paints a rounded rectangle over its bounds in two passes, a fill and then a stroke, each skipped
 * when the helper reports that paint's colour transparent. Both passes share one corner radius and
 * one reused RectF. The setters change the paints and ask for a redraw, and the outline matches
 * the bounds, so a view's shadow or clip follows the same rounded shape.
 */
package com.lorvidex.micoach.ui.components.drawables;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.lorvidex.micoach.client.ui.UIHelper;

/**
 * Rounded rectangle filling the drawable's bounds, with an optional stroke drawn inside them.
 */
public class RoundRectangleDrawable extends Drawable {

	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	/**
	 * The same radius is used for fill, stroke and outline, even though the stroke rectangle is
	 * smaller.
	 */
	private final float cornerRadius;

	public RoundRectangleDrawable(int fillColor, int strokeColor, float strokeWidth, float cornerRadius) {
		this.cornerRadius = cornerRadius;
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(fillColor);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setColor(strokeColor);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		if (!UIHelper.isColorTransparent(fillPaint.getColor())) {
			// The one RectF is reused for both passes, so draw allocates nothing; the fill covers
			// the full bounds.
			rect.set(bounds);
			canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
		}
		float strokeWidth = strokePaint.getStrokeWidth();
		// A width of 0 skips the stroke, which Paint would otherwise draw as a one pixel hairline.
		if (strokeWidth > 0 && !UIHelper.isColorTransparent(strokePaint.getColor())) {
			// Inset by half the width so the whole stroke stays inside the bounds.
			float half = strokeWidth / 2;
			// Example: width 4 on bounds 0,0,100,100 gives 2,2,98,98, and the 4 pixel stroke
			// centred on that edge covers 0 to 100.
			rect.set(bounds.left + half, bounds.top + half, bounds.right - half, bounds.bottom - half);
			canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint);
		}
	}

	@Override
	public void getOutline(Outline outline) {
		// Uses the full bounds, not the stroke inset, so the outline matches the fill.
		outline.setRoundRect(getBounds(), cornerRadius);
	}

	public void setFillColor(int color) {
		fillPaint.setColor(color);
		invalidateSelf();
	}

	public int getFillColor() {
		return fillPaint.getColor();
	}

	public void setStrokeColor(int color) {
		strokePaint.setColor(color);
		invalidateSelf();
	}

	@Override
	public void setAlpha(int alpha) {
		// Setting alpha replaces the alpha of each paint's colour, so a later setFillColor or
		// setStrokeColor brings back that colour's own alpha.
		fillPaint.setAlpha(alpha);
		strokePaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		fillPaint.setColorFilter(colorFilter);
		strokePaint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Reported translucent whatever the colours, since the rounded corners leave pixels
		// uncovered.
		return PixelFormat.TRANSLUCENT;
	}
}
