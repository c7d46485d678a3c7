/*
 * Paints a filled circle and a concentric ring centred in its bounds, sized from the shorter side.
 * Each part is skipped when UIHelper reports its colour as transparent, so callers can hide the
 * fill or the ring by colour alone. The fill colour, stroke colour and stroke width can be changed
 * after construction, and only setFillColor requests a redraw.
 */
package com.lorvidex.micoach.ui.components.drawables;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.lorvidex.micoach.client.ui.UIHelper;

public class CircleDrawable extends Drawable {

    private Paint fillPaint;
    private Paint strokePaint;

    public CircleDrawable() {
        // Red fill and a green stroke of width 3, with bounds left empty until a later setBounds
        // call.
        this(null, Color.RED, Color.GREEN, 3);
    }

    public CircleDrawable(int left, int top, int right, int bottom, int fillColor, int strokeColor, float strokeWidth) {
        this(new Rect(left, top, right, bottom), fillColor, strokeColor, strokeWidth);
    }

    public CircleDrawable(Rect rect, int fillColor, int strokeColor, float strokeWidth) {
        init(fillColor, strokeColor, strokeWidth);
        // A null rect keeps the default empty bounds.
        if (rect != null) {
            setBounds(rect);
        }
    }

    private void init(int fillColor, int strokeColor, float strokeWidth) {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float centerX = bounds.exactCenterX();
        float centerY = bounds.exactCenterY();
        // Example: 100x60 bounds give a halfSize of 30; with a stroke width of 4 the ring's radius
        // is 28, so its outer edge reaches 30 and matches the edge of the fill.
        float halfSize = Math.min(bounds.width(), bounds.height()) * 0.5f;
        // draw background color
        if (!UIHelper.isColorTransparent(fillPaint.getColor())) {
            // filled circle radius is equal to half of the smaller bounds side
            float radius = halfSize;
            canvas.drawCircle(centerX,
                    centerY,
                    radius,
                    fillPaint);
        }
        // draw stroke
        if (!UIHelper.isColorTransparent(strokePaint.getColor())) {
            // stroke circle radius is reduced by half of stroke width
            float radius = halfSize - strokePaint.getStrokeWidth() * 0.5f;
            canvas.drawCircle(centerX,
                    centerY,
                    radius,
                    strokePaint);
        }
    }

    public void setFillColor(int color) {
        this.fillPaint.setColor(color);
        invalidateSelf();
    }

    public int getFillColor() {
        return this.fillPaint.getColor();
    }

    public void setStrokeColor(int color) {
        // Does not call invalidateSelf, so the new colour appears at the next redraw triggered by
        // something else; setStrokeWidth behaves the same way.
        this.strokePaint.setColor(color);
    }

    public int getStrokeColor() {
        return this.strokePaint.getColor();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokePaint.setStrokeWidth(strokeWidth);
    }

    public float getStrokeWidth() {
        return this.strokePaint.getStrokeWidth();
    }

    @Override
    public void setAlpha(int alpha) {
        // Applied to both paints, which replaces the alpha part of each colour.
        fillPaint.setAlpha(alpha);
        strokePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        return super.onStateChange(state);
    }
}
