/*
 * Draws a rounded rectangle of the fixed intrinsic size, with a fill and then a stroke outline on
 * top. Each part is skipped when UIHelper reports its color transparent. The fill and stroke
 * colors can be changed later, with or without an immediate redraw request.
 */
package com.lorvidex.micoach.ui.components.drawables;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

import com.lorvidex.micoach.client.ui.UIHelper;

public class RoundRectangleShapeDrawable extends ShapeDrawable {

	private Paint fillPaint;
	private Paint strokePaint;
	private RectF strokeRect;
	private RectF fillRect;
	/**
	 * Used for both the x and y radius, so the corners are circular.
	 */
	private float cornerRadius;

	public RoundRectangleShapeDrawable(int intrinsicWidth, int intrinsicHeight, int fillColor,
			int strokeColor, float strokeWidth, float cornerRadius) {
		super(new RectShape());
		setIntrinsicWidth(intrinsicWidth);
		setIntrinsicHeight(intrinsicHeight);
		init(fillColor, strokeColor, strokeWidth, cornerRadius);
	}

	private void init(int fillColor, int strokeColor, float strokeWidth, float cornerRadius) {
		this.cornerRadius = cornerRadius;
		fillRect = new RectF();
		strokeRect = new RectF();
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(fillColor);
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setColor(strokeColor);
	}

	@Override
	public void draw(Canvas canvas) {
		// The fill is drawn before the stroke, so the outline stays on top.
		if (!UIHelper.isColorTransparent(fillPaint.getColor())) {
			// Laid out from the origin over the intrinsic size, not over the current bounds.
			fillRect.set(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
			canvas.drawRoundRect(fillRect, cornerRadius, cornerRadius, fillPaint);
		}
		if (!UIHelper.isColorTransparent(strokePaint.getColor())) {
			// A half-stroke inset keeps the outline inside the intrinsic size. A 2-pixel stroke on
			// 50x30 uses the rectangle 1,1 to 49,29.
			float halfAStroke = strokePaint.getStrokeWidth() / 2;
			strokeRect.set(halfAStroke, halfAStroke, getIntrinsicWidth() - halfAStroke,
					getIntrinsicHeight() - halfAStroke);
			canvas.drawRoundRect(strokeRect, cornerRadius, cornerRadius, strokePaint);
		}
	}

	public void setFillColor(int color) {
		setFillColor(color, true);
	}

	/**
	 * Passing false skips the redraw request, so the new color appears only when a draw is next
	 * triggered some other way.
	 */
	public void setFillColor(int color, boolean invalidate) {
		fillPaint.setColor(color);
		if (invalidate) {
			invalidateSelf();
		}
	}

	public void setStrokeColor(int color) {
		setStrokeColor(color, true);
	}

	public void setStrokeColor(int color, boolean invalidate) {
		strokePaint.setColor(color);
		if (invalidate) {
			invalidateSelf();
		}
	}

}
