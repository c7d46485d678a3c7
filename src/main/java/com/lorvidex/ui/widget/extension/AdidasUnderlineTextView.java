package com.lorvidex.ui.widget.extension;

import com.lorvidex.micoach.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;

import com.lorvidex.ui.widget.AdidasTextView;

/**
 * 
 * A textview with an added provision for the customization of underline
 * associated with it. The default properties of the underline are configurable
 * through xml. Color of the underline, width of the underline and visibility of
 * the underline are customised.
 * 
 */
public class AdidasUnderlineTextView extends AdidasTextView {

	private int color;
	private float strokeWidth;
	private boolean showUnderline;
	private Rect lineBoundsRect;
	private Paint linePaint;

	public AdidasUnderlineTextView(Context context) {
		this(context, null, 0);
	}

	public AdidasUnderlineTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdidasUnderlineTextView(Context context, AttributeSet attributeSet,
			int defStyle) {
		super(context, attributeSet, defStyle);
		init(context, attributeSet, defStyle);
	}

	private void init(Context context, AttributeSet attributeSet, int defStyle) {

		float density = context.getResources().getDisplayMetrics().density;

		final TypedArray typedArray = context.obtainStyledAttributes(
				attributeSet, R.styleable.AdidasUnderlineTextView, defStyle, 0);

		color = typedArray.getColor(
				R.styleable.AdidasUnderlineTextView_underlineColor, Color.RED);
		// The default is 2dp converted to pixels. At density 3 that is 6px.
		strokeWidth = typedArray.getDimension(
				R.styleable.AdidasUnderlineTextView_underlineWidth,
				(2 * density));
		showUnderline = typedArray.getBoolean(
				R.styleable.AdidasUnderlineTextView_underlineVisible, true);

		// All values are read before the TypedArray is recycled. Using it after this call is not
		// allowed.
		typedArray.recycle();

		lineBoundsRect = new Rect();

		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(color);
		linePaint.setStrokeWidth(strokeWidth);
	}

	/**
	 * Returns the underline color
	 * 
	 * @return int
	 */
	public int getUnderLineColor() {
		return color;
	}

	/**
	 * @param color
	 *            color of the underline to set
	 */
	public void setUnderLineColor(int color) {
		// The paint is updated along with the field, and invalidate makes the next draw use the
		// new value.
		this.color = color;
		linePaint.setColor(color);
		invalidate();
	}
	
	/**
	 * Returns the underline width
	 * 
	 * @return float
	 */
	public float getUnderlineWidth() {
		return strokeWidth;
	}

	/**
	 * @param strokeWidth
	 *            width of the underline to set
	 */
	public void setUnderlineWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
		linePaint.setStrokeWidth(strokeWidth);
		invalidate();
	}

	/**
	 * Only turns drawing on or off. The colour and width are kept.
	 */
	public void showUnderLine(boolean value) {
		showUnderline = value;
		invalidate();
	}

	public boolean isUnderlineShown() {
		return showUnderline;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// draw the underline. Invoke super's onDraw at the end.
		if (showUnderline) {
			// getLineCount is 0 while there is no layout yet, so textViewLayout is only used once
			// it exists.
			int lineCount = getLineCount();
			Layout textViewLayout = getLayout();
			for (int i = 0; i < lineCount; i++) {
				int baseline = getLineBounds(i, lineBoundsRect);

				int textLineStart = textViewLayout.getLineStart(i);
				int textLineEnd = textViewLayout.getLineEnd(i);

				float lineStartX = textViewLayout
						.getPrimaryHorizontal(textLineStart);

				// The first character's width stands in for the last one's. If the first character
				// spans 0 to 12 and the last starts at 188, the line ends at 200.
				float charWidth = textViewLayout
						.getPrimaryHorizontal(textLineStart + 1) - lineStartX;
				float lineEndX = textViewLayout
						.getPrimaryHorizontal(textLineEnd - 1) + charWidth;

				// The line sits one stroke width below the baseline. A 6px stroke is centred 6px
				// down, so it covers 3 to 9px below the baseline.
				canvas.drawLine(lineStartX, strokeWidth + baseline, lineEndX,
						strokeWidth + baseline, linePaint);
			}
		}

		// The underline is drawn first so the text paints over it.
		super.onDraw(canvas);
	}

}
