/*
 * Draws a square white pause icon: an outlined circle with two filled vertical bars, all sized
 * from the measured side length.
 */
package com.lorvidex.micoach.ui.inworkout.pause;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

/**
 * Simple View which displays pause icon (one circle with two vertical bars in the center)
 * 
 */
public class WorkoutPauseView extends View {
	private static final float STROKE_WIDTH_SIZE_MULTIPLIER = 0.06f;
	private Paint circlePaint;
	private Paint rectanglePaint;
	private float strokeWidth;
	private int measuredSize;
	private float center;

	public WorkoutPauseView(Context context) {
		this(context, null);
	}

	public WorkoutPauseView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WorkoutPauseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Takes the smaller of the default width and height and makes the view square. Center, stroke
	 * width and the circle paint's stroke are derived here, so onDraw depends on measure having
	 * run; a 100 px side gives center 50 and stroke 6.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int size = Math.min(h, w);
		measuredSize = size;
		center = 0.5f * measuredSize;
		strokeWidth = measuredSize * STROKE_WIDTH_SIZE_MULTIPLIER;
		circlePaint.setStrokeWidth(strokeWidth);
		setMeasuredDimension(size, size);
	}

	private void init() {
		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setColor(Color.WHITE);
		circlePaint.setStyle(Style.STROKE);

		rectanglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		rectanglePaint.setColor(Color.WHITE);
		rectanglePaint.setStyle(Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (measuredSize > 0) {
			// The radius is center minus half the stroke so the stroke stays inside the bounds;
			// for side 100 it is 47. The bars span from a quarter to three quarters of the height,
			// the left bar from x 38 to 44 and the right from 56 to 62.
			canvas.drawCircle(center, center, center - strokeWidth / 2f, circlePaint);
			canvas.drawRect(center - strokeWidth * 2, center - measuredSize * 0.25f, center - strokeWidth, center
					+ measuredSize * 0.25f, rectanglePaint);
			canvas.drawRect(center + strokeWidth, center - measuredSize * 0.25f, center + strokeWidth * 2, center
					+ measuredSize * 0.25f, rectanglePaint);
		}
	}
}
