/*
 * Draws a horizontal line with round caps through the vertical centre of its bounds, optionally
 * covered from the left by a second line spanning a fraction of its length. Both paints are set up
 * once in init, and only the bounds are read at draw time.
 */
package com.lorvidex.micoach.ui.components.drawables;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class AdidasSeekBarDrawable extends Drawable {

    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fraction of the track the overlay covers; zero means no overlay is drawn. Example: with
     * startX 5 and stopX 95, a value of 0.5 ends the overlay at 50.
     */
    private float secondaryPercent;

    public AdidasSeekBarDrawable(int color, float lineWidth) {
        init(color, lineWidth, 0, 0, 0);
    }

    public AdidasSeekBarDrawable(int color, float lineWidth, float secondaryPercent, int secondaryColor,
            float secondaryLineWidth) {
        init(color, lineWidth, secondaryPercent, secondaryColor, secondaryLineWidth);
    }

    private void init(int color, float lineWidth, float secondaryPercent, int secondaryColor,
            float secondaryLineWidth) {
        this.secondaryPercent = secondaryPercent;
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(color);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        // A zero secondary width leaves secondaryPaint unconfigured; the two-argument constructor
        // also passes a zero percent, so the overlay is then never drawn.
        if (secondaryLineWidth != 0) {
            secondaryPaint.setStrokeWidth(secondaryLineWidth);
            secondaryPaint.setColor(secondaryColor);
            secondaryPaint.setStyle(Paint.Style.STROKE);
            secondaryPaint.setStrokeCap(Paint.Cap.ROUND);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Inset by half the stroke width so the round caps stay inside the bounds: bounds 0 to 100
        // with a line width of 10 give a line from 5 to 95.
        float startX = getBounds().left + linePaint.getStrokeWidth() * 0.5f;
        float stopX = getBounds().right - linePaint.getStrokeWidth() * 0.5f;
        canvas.drawLine(startX, getBounds().exactCenterY(), stopX, getBounds().exactCenterY(), linePaint);

        if (secondaryPercent != 0) {
            canvas.drawLine(startX, getBounds().exactCenterY(),
                    startX + (stopX - startX) * secondaryPercent, getBounds().exactCenterY(), secondaryPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the main line's alpha changes; the overlay paint keeps its own.
        linePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
