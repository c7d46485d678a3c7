/*
 * Paints a filled circle with a ring on top, sized from the intrinsic width and height given at
 * construction rather than from the current bounds. The OvalShape passed to ShapeDrawable is not
 * used for painting, because draw is overridden and uses this class's own two paints.
 */
package com.lorvidex.micoach.ui.components.drawables;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class CircleShapeDrawable extends ShapeDrawable {

    private Paint fillPaint;
    private Paint strokePaint;

    public CircleShapeDrawable(int diameterWidth, int diameterHeight, int fillColor, int strokeColor, float strokeWidth) {
        super(new OvalShape());
        setIntrinsicWidth( diameterWidth );
        setIntrinsicHeight( diameterHeight );
        init(fillColor, strokeColor, strokeWidth);
    }

    private void init(int fillColor, int strokeColor, float strokeWidth) {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle( Paint.Style.FILL );
        fillPaint.setColor( fillColor );
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);
    }

    @Override
    public void draw(Canvas canvas) {
        // The horizontal centre follows the bounds, but the vertical centre is half the intrinsic
        // height from the canvas top. Example: intrinsic 40x30 gives a radius of min(20, 15) = 15,
        // and the ring is drawn at 15 minus half the stroke width.
        float radius = getIntrinsicWidth() * 0.5f;
        float centerY = getIntrinsicHeight() * 0.5f;
        float biggerRadius = Math.min( radius, centerY );
        canvas.drawCircle(getBounds().exactCenterX(), centerY, biggerRadius, fillPaint);
        canvas.drawCircle(getBounds().exactCenterX(), centerY, biggerRadius - strokePaint.getStrokeWidth() * 0.5f, strokePaint);
    }

    public void setFillColor(int color) {
        this.fillPaint.setColor(color);
        invalidateSelf();
    }

}
