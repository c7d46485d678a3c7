/*
 * Adds a check mark over the rounded rectangle, scaled to the intrinsic size. The path and its
 * stroke width are rebuilt on every draw, after the base fill and outline. The check is skipped
 * when its color is transparent.
 */
package com.lorvidex.micoach.ui.components.drawables;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.lorvidex.micoach.client.ui.UIHelper;

public class RoundRectangleShapeWithCheckDrawable extends RoundRectangleShapeDrawable {

	/**
	 * The stroke width is 0.2 times half the width; a width of 40 gives a 4-pixel check.
	 */
	private static final float CHECK_PATH_STROKE_SIZE_TO_SIZE_RATIO = 0.2f;

	private Paint checkPathPaint;
	private Path checkPath;

	public RoundRectangleShapeWithCheckDrawable(int intrinsicWidth, int intrinsicHeight,
			int fillColor, int strokeColor, float strokeWidth, float cornerRadius, int pathColor) {
		super(intrinsicWidth, intrinsicHeight, fillColor, strokeColor, strokeWidth, cornerRadius);
		init(pathColor);
	}

	/**
	 * The check color is set only here and cannot change afterwards.
	 */
	private void init(int checkPathColor) {
		checkPath = new Path();
		checkPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		checkPathPaint.setStyle(Paint.Style.STROKE);
		checkPathPaint.setColor(checkPathColor);
	}

	private void createPath() {
		checkPath.reset();
		float centerX = getIntrinsicWidth() / 2f;
		float centerY = getIntrinsicHeight() / 2f;
		checkPathPaint.setStrokeWidth(centerX * CHECK_PATH_STROKE_SIZE_TO_SIZE_RATIO);
		// The points are fractions of the center. For 40x40 the mark runs from (10,23) down to
		// (16,28) and up to (30,14).
		checkPath.moveTo(centerX / 2, 1.15f * centerY);
		checkPath.lineTo(0.8f * centerX, 1.4f * centerY);
		checkPath.lineTo(1.5f * centerX, 0.7f * centerY);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// The path is rebuilt only when it will be drawn, and always after the base shape so it
		// appears on top.
		if (!UIHelper.isColorTransparent(checkPathPaint.getColor())) {
			createPath();
			canvas.drawPath(checkPath, checkPathPaint);
		}
	}

}
