/*
 * Draws one white bold integer centered in the view, with the text size equal to the view height,
 * for use as a countdown. setNumber may be called before the view has a size; the number is then
 * stored and reapplied from onLayout once the dimensions are known. hide stores a sentinel value
 * that onDraw skips.
 */
package com.lorvidex.micoach.ui.inworkout.cardio.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.fonts.AdidasTextStyle;
import com.lorvidex.micoach.ui.fonts.FontsProvider;

public class ZoneChangeCountDownView extends View {
	/**
	 * Sentinel meaning "draw nothing"; passing this exact value to setNumber hides the view just
	 * as hide does.
	 */
	private static final int INVALID_NUMBER = -123;

	private Paint numberPaint;
	private Rect textBounds = new Rect();

	private int width;
	private int height;

	private float numberTextY;

	/**
	 * Set when setNumber arrives before layout, and cleared once onLayout reapplies the stored
	 * number.
	 */
	private boolean runAfterSizeKnown;
	private int numberToDraw;

	public ZoneChangeCountDownView(Context context) {
		this(context, null);
	}

	public ZoneChangeCountDownView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ZoneChangeCountDownView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		numberPaint.setColor(Color.WHITE);
		numberPaint.setTypeface(FontsProvider.adiNeueProTT(AdidasTextStyle.BOLD));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Size-derived values are recomputed only when the bounds change.
		if (changed) {
			width = right - left;
			height = bottom - top;

			// The height of "0" at full view height drives vertical centering. Example: height 100
			// with a digit height of 70 gives a baseline of 85, leaving 15 above and below.
			numberPaint.setTextSize(height);
			float numberTextHeight = UIHelper.getTextHeight("" + 0, numberPaint, textBounds);

			numberTextY = (height + numberTextHeight) / 2;

			if (runAfterSizeKnown) {
				runAfterSizeKnown = false;
				// Re-enters setNumber, which now finds a valid size and so does not re-set the
				// pending flag.
				setNumber(numberToDraw);
			}
		}
	}

	private boolean hasValidSize() {
		return width > 0 && height > 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (numberToDraw != INVALID_NUMBER) {
			drawNumber(canvas);
		}
	}

	private void drawNumber(Canvas canvas) {
		String numberAsString = Integer.toString(numberToDraw);
		float textWidth = UIHelper.getTextWidth(numberAsString, numberPaint);
		// The number is centered horizontally by subtracting its measured width from the view
		// width.
		canvas.drawText(numberAsString, (width - textWidth) / 2f, numberTextY, numberPaint);
	}

	public void setNumber(int number) {
		// Only a different number triggers a redraw, so repeated identical ticks cost nothing.
		boolean invalidate = numberToDraw != number;
		numberToDraw = number;
		if (hasValidSize()) {
			if (invalidate) {
				invalidate();
			}
		} else {
			runAfterSizeKnown = true;
		}
	}

	public void hide() {
		setNumber(INVALID_NUMBER);
	}

}
