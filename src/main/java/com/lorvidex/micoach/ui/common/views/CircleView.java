package com.lorvidex.micoach.ui.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorvidex.micoach.R;

/**
 * This view draws a circle in the color given by the style. The circle's
 * diameter is the smaller value between the measured width and height, and
 * the view is measured as a square of that size.
 * Also, on touch events, it treats the clicks as long as they are inside the
 * circle´s area. You can handle the clicks with a onClickListener
 * 
 */
public class CircleView extends View {

	/**
	 * Half the measured size, used as both center coordinate and radius. Set in onMeasure.
	 */
	private float center;
	private int circleColor;
	private Paint circlePaint;
	private int size;
	private boolean isTouchDownWithinCircle;

	public CircleView(Context context) {
		this(context, null);
	}

	public CircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {

		final TypedArray a =
				context.obtainStyledAttributes(attrs, R.styleable.CircleView, defStyle, 0);

		// Index 0 of the CircleView styleable. The default 0 is a fully transparent color, so
		// nothing visible is drawn unless a color is set.
		circleColor = a.getColor(0, 0);

		a.recycle();

		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setColor(circleColor);
	}

	public int getCircleColor() {
		return circleColor;
	}

	public void setCircleColor(int circleColor) {
		this.circleColor = circleColor;
		circlePaint.setColor(circleColor);

		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int minH = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int minW = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

		// The smaller side wins. For example, 300 x 200 gives a 200 square with center 100.
		size = Math.min(minH, minW);
		center = size * 0.5f;

		setMeasuredDimension(size, size);
	}

	@Override
	public void draw(Canvas canvas) {
		// The circle is drawn after super.draw, so it sits on top of the view's background.
		super.draw(canvas);

		// A zero size skips drawing.
		if (size > 0) {
			canvas.drawCircle(center, center, center, circlePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (isClickable()) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// This remembers whether the press began inside the circle, so ACTION_UP can
					// ignore presses that started outside.
					isTouchDownWithinCircle = isTouchInsideTheCircle(event.getX(), event.getY());
					// A press outside the circle is consumed here without reaching super, so it
					// never produces a pressed state or a click.
					return (!isTouchDownWithinCircle || super.onTouchEvent(event));

				case MotionEvent.ACTION_UP:
					// A click reaches super only when both the down and the up fall inside the
					// circle. An up outside the circle after a press inside reaches super as a
					// cancel, and any other up is consumed silently.
					if (isTouchDownWithinCircle && !isTouchInsideTheCircle(event.getX(), event.getY())) {
						MotionEvent cancel = MotionEvent.obtain(event);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.onTouchEvent(cancel);
						cancel.recycle();
						return true;
					}
					return (!isTouchDownWithinCircle || !isTouchInsideTheCircle(event.getX(),
							event.getY()) || super.onTouchEvent(event));
			}
		}

		// Other actions, such as move and cancel, and every event on a non-clickable view, get the
		// default handling.
		return super.onTouchEvent(event);
	}

	private boolean isTouchInsideTheCircle(float x, float y) {
		double squaredRadius = center * center;
		double squaredXDistance = (x - center) * (x - center);
		double squaredYDistance = (y - center) * (y - center);

		// The test is strict, so a point exactly on the edge counts as outside. With size 100, the
		// point (90, 90) gives 1600 + 1600 = 3200, which is more than 2500, so a square corner is
		// outside.
		return ((squaredXDistance + squaredYDistance) < squaredRadius);
	}
}
