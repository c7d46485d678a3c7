/*
 * Draws two round-capped 90° arcs on opposite sides of its bounds, both offset by an angle stored
 * through the overridden setRotation. The view itself is never rotated. onLayout sizes the stroke
 * from the view height and insets the oval by half the stroke, so the caps are not clipped.
 */
package com.lorvidex.micoach.ui.inworkout.sensors;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;

public class SensorArcItem extends View {
	
	/**
	 * Stroke width as a fraction of height. For example, a height of 200 px gives a 7 px stroke
	 * and a 3.5 px inset on each side.
	 */
	private static final float STROKE_SIZE_MULTIPLIER = 0.035F;
	private static final float START_ANGLE_TOP_ARC = -135F;
	private static final float START_ANGLE_BOTTOM_ARC = 135F;
	private static final int SWEEP_ANGLE = 90;
	private Paint arcPaint;
	private RectF arcBounds;
	/**
	 * setRotation does not call the View version, so the angle only affects onDraw and the caller
	 * must invalidate.
	 */
	private float rotation = 0f;
	
	public SensorArcItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public SensorArcItem(Context context) {
		this(context, null);
	}

	public SensorArcItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Paint width and bounds are set only when the layout changes. Before the first layout the
		// bounds are empty and nothing visible is drawn.
		if (changed){
			int height = bottom - top;
			int width = right - left;
			float strokeWidth = height * STROKE_SIZE_MULTIPLIER;
			float strokeOffset = strokeWidth / 2;
			arcPaint.setStrokeWidth(strokeWidth);
			arcBounds.set(strokeOffset, strokeOffset, width - strokeOffset, height - strokeOffset);
		}
	}
	
	private void init(){
		 arcBounds = new RectF();
		 arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		 arcPaint.setStyle(Paint.Style.STROKE);
		 arcPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	public void setRotation(float rotation) {
		this.rotation  = rotation;
	}
	
	public void setColor(@ColorInt int fillColor){
		arcPaint.setColor(fillColor);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Angles run clockwise from three o'clock. At rotation 0 the top arc spans -135° to -45°
		// and the bottom arc spans 135° back to 45°, giving two opposite quarter arcs that turn
		// together.
		canvas.drawArc(arcBounds, START_ANGLE_TOP_ARC + rotation , SWEEP_ANGLE, false, arcPaint);
		canvas.drawArc(arcBounds, START_ANGLE_BOTTOM_ARC + rotation , -SWEEP_ANGLE, false, arcPaint); 
	}

}
