/*
 * Fills its whole measured area with a solid rectangle and draws optional bold white text centered
 * on it, sized as a fraction of the rectangle's height. The rectangle color and the size divider
 * come from attributes, defaulting to black and 3. Drawing happens in onDrawEx using the size
 * cached in onMeasure. The setters only update state and do not invalidate, so a redraw must be
 * triggered elsewhere.
 */
package com.lorvidex.micoach.ui.inworkout.cardio.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.components.views.ForegroundDrawableView;
import com.lorvidex.micoach.ui.fonts.AdidasTextStyle;
import com.lorvidex.micoach.ui.fonts.FontsProvider;

public class TextRectangleView extends ForegroundDrawableView {
	/**
	 * Appended to the text before measuring height, so the measured bounds always include this
	 * glyph along with the text.
	 */
	private static final String ONE = "1";

	private int measuredWidth;
	private int measuredHeight;

	private Paint rectanglePaint;
	private Paint textPaint;
	private String text;

	private float textSizeDivider;

	private Rect textBounds;

	public TextRectangleView(Context context) {
		this(context, null, 0);
	}

	public TextRectangleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TextRectangleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Cached for onDrawEx, which draws the rectangle from 0,0 to this size.
		this.measuredWidth = this.getMeasuredWidth();
		this.measuredHeight = this.getMeasuredHeight();
	}

	private void init(Context context, AttributeSet attributeSet) {
		textBounds = new Rect();
		final TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
				R.styleable.TextRectangleView,
				0,
				0);
		int rectangleColor = typedArray.getColor(0, Color.BLACK);
		// Text size = rectangle height / divider; for example, a height of 90 with the default 3
		// gives 30px text.
		textSizeDivider = typedArray.getFloat(1, 3f);
		typedArray.recycle();

		rectanglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		rectanglePaint.setStyle(Paint.Style.FILL);
		rectanglePaint.setColor(rectangleColor);
		textPaint.setColor(Color.WHITE);
		textPaint.setTypeface(FontsProvider.adiNeueProTT(AdidasTextStyle.BOLD));
	}

	@Override
	protected void onDrawEx(Canvas canvas) {
		drawTextRectangle(canvas, text, 0f, 0f, measuredWidth, measuredHeight);
	}

	private void drawTextRectangle(Canvas canvas, String text, float left, float top, float right, float bottom) {
		canvas.drawRect(left, top, right, bottom, rectanglePaint);
		if (!TextUtils.isEmpty(text)) {

			final float rectangleY = top + (bottom - top) / 2f;
			final float rectangleX = left + (right - left) / 2f;

			float rectangleHeight = (bottom - top);
			float maxTextHeight = rectangleHeight / textSizeDivider;
			textPaint.setTextSize(maxTextHeight);
			float textWidth = UIHelper.getTextWidth(text, textPaint);
			// The baseline sits half the text height below the center, so glyphs that rise from
			// the baseline end up vertically centered; for example, center 45 and height 22 put
			// the baseline at 56.
			float textHeight = UIHelper.getTextHeight(text + ONE, textPaint, textBounds);

			canvas.drawText(text,
					rectangleX - textWidth / 2f,
					rectangleY + (textHeight / 2f),
					textPaint);
		}
	}

	/**
	 * Changes the fill color only; the view is not redrawn until something invalidates it.
	 */
	public void setRectangleColor(@ColorInt int color) {
		rectanglePaint.setColor(color);
	}

	public void setRectangleColorRes(@ColorRes int colorRes) {
		rectanglePaint.setColor(getResources().getColor(colorRes));
	}

	/**
	 * Null or empty text draws only the rectangle; the view is not invalidated here.
	 */
	public void setText(String text) {
		this.text = text;
	}
}
