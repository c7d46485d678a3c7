/*
 * Adds a text label to StrokeCircleView: setText stores the string and invalidates, onLayout sizes
 * the text from the inherited measuredSize, and onDrawEx draws it at the inherited center after
 * the superclass content.
 */
package com.lorvidex.micoach.ui.components.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.lorvidex.micoach.ui.common.views.StrokeCircleView;

/**
 * Stroke circle with a short text centred in it.
 */
public class TextStrokeCircleView extends StrokeCircleView {

    /**
     * Text height as a share of the circle's diameter.
     */
    private static final float TEXT_SIZE_FACTOR = 0.4f;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private String text;

    public TextStrokeCircleView(Context context) {
        this(context, null);
    }

    public TextStrokeCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextStrokeCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Text size follows the measured size; for a measuredSize of 100 the text size is 40.
        textPaint.setTextSize(measuredSize * TEXT_SIZE_FACTOR);
    }

    @Override
    protected void onDrawEx(Canvas canvas) {
        super.onDrawEx(canvas);
        // Nothing is drawn for null text or while measuredSize is not above 0.
        if (text != null && measuredSize > 0) {
            // The same Rect is reused on every draw; its exactCenterY is negative for text above
            // the baseline, so subtracting it lowers the baseline: bounds from -30 to 0 give -15,
            // and the baseline lands 15 below center.
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            // Vertically centred on the circle's centre.
            canvas.drawText(text, center, center - textBounds.exactCenterY(), textPaint);
        }
    }
}
