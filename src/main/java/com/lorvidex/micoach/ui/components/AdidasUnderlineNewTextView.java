/*
 * Draws an underline below each text line, from its first character to the end of its last, before
 * the text itself is drawn. Color, stroke width and visibility come from attributes, defaulting to
 * red, 2 dp and shown, and can be changed later, each change triggering a redraw.
 */
package com.lorvidex.micoach.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;

public class AdidasUnderlineNewTextView extends AdidasNewTextView {

    private Rect lineBoundsRect;

    private Paint linePaint;

    /* Underline specific attributes */

    private int color;
    private float strokeWidth;
    private boolean showUnderline;

    public AdidasUnderlineNewTextView(final Context context) {
        this(context, null, 0);
    }

    public AdidasUnderlineNewTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdidasUnderlineNewTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attributeSet, int defStyle) {

        // Density converts the 2 dp default stroke width to pixels.
        float density = context.getResources().getDisplayMetrics().density;

        TypedArray typedArray = context.obtainStyledAttributes(
                attributeSet,
                R.styleable.AdidasUnderlineNewTextView,
                defStyle, 0);

        color = typedArray.getColor(R.styleable.AdidasUnderlineNewTextView_underlineColor, Color.RED);
        strokeWidth = typedArray.getDimension(R.styleable.AdidasUnderlineNewTextView_underLineStrokeWidth,
                2 * density);
        showUnderline = typedArray.getBoolean(R.styleable.AdidasUnderlineNewTextView_showUnderline, true);

        typedArray.recycle();

        lineBoundsRect = new Rect();

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(color);
        linePaint.setStrokeWidth(strokeWidth);
    }

    public int getUnderLineColor() {
        return color;
    }

    /**
     * Updates the paint as well and redraws, so the change shows at once.
     */
    public void setUnderLineColor(int color) {
        this.color = color;
        linePaint.setColor(color);
        invalidate();
    }

    public float getUnderlineWidth() {
        return strokeWidth;
    }

    public void setUnderlineWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        linePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void showUnderLine(boolean show) {
        this.showUnderline = show;
        invalidate();
    }

    public boolean isUnderlineShown() {
        return showUnderline;
    }

    /**
     * The underline is drawn first, so the text is painted over it.
     */
    @Override
    protected void onDraw(final Canvas canvas) {

        if (showUnderline) {
            // Without a layout getLineCount returns 0 and no underline is drawn.
            int count = getLineCount();
            Layout layout = getLayout();
            // the coordinates are relative to the view padding, which might be different from the text padding
            // (i.e: compound drawable padding)
            int leftOffset = getPaddingLeft();
            for (int i = 0; i < count; i++) {
                // getLineBounds fills the rect and returns the line's baseline y; the underline
                // sits strokeWidth below it.
                int baseline = getLineBounds(i, lineBoundsRect);

                int start = layout.getLineStart(i);
                int stop = layout.getLineEnd(i);

                // x of the line's first character within the layout, before the padding shift.
                float startX = layout.getPrimaryHorizontal(start);
                // The end is the start of the last character plus its own width. Example: last
                // character 10 px wide, starting at 90 gives an end of 100.
                float charWidth = stop > start ? layout.getPaint().measureText(layout.getText(), stop - 1, stop) : 0f;
                float stopX = layout.getPrimaryHorizontal(stop - 1) + charWidth;

                // Example: baseline 40 and stroke width 4 put the underline at y 44, from startX +
                // leftOffset to stopX + leftOffset.
                canvas.drawLine(startX + leftOffset, strokeWidth + baseline, stopX + leftOffset,
                        strokeWidth + baseline, linePaint);
            }
        }
        super.onDraw(canvas);
    }
}
