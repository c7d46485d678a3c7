/*
 * A view that fills one rectangle, given in its own pixel coordinates, with a single paint color;
 * both are held in reused fields and read on each draw.
 */
package com.lorvidex.micoach.ui.charts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class RectangleView extends View {

    /**
     * A new Paint fills with opaque black until setColor is called.
     */
    private final Paint paint = new Paint();

    private final RectF drawRect = new RectF();

    public RectangleView(Context context) {
        super(context);
    }

    public int getColor() {
        return this.paint.getColor();
    }

    public void setColor(int color) {
        this.paint.setColor(color);
    }

    /**
     * Neither this setter nor setColor calls invalidate, so callers must request a redraw to see
     * the change.
     */
    public void setDrawRect(float left, float top, float right, float bottom) {
        this.drawRect.set(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(this.drawRect.left, this.drawRect.top, this.drawRect.right, this.drawRect.bottom, this.paint);
    }

}
