package com.lorvidex.micoach.client.ui.common;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * List divider of two lines: the upper half of its bounds in the first colour, the lower half in
 * the second (a dark groove over a light edge).
 */
public class AdidasDividerDrawable extends Drawable {

    private final Paint topPaint = new Paint();

    private final Paint bottomPaint = new Paint();

    public AdidasDividerDrawable(int topColor, int bottomColor) {
        topPaint.setColor(topColor);
        topPaint.setStyle(Paint.Style.FILL);
        bottomPaint.setColor(bottomColor);
        bottomPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // With an odd height the extra pixel goes to the lower line.
        int middle = b.top + b.height() / 2;
        canvas.drawRect(b.left, b.top, b.right, middle, topPaint);
        canvas.drawRect(b.left, middle, b.right, b.bottom, bottomPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        topPaint.setAlpha(alpha);
        bottomPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        topPaint.setColorFilter(colorFilter);
        bottomPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
