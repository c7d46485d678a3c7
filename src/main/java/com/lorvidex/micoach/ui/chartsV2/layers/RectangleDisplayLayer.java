/*
 * Paints a list of rectangles, each carrying its own bounds and paint, so preparation has nothing
 * to compute.
 */
package com.lorvidex.micoach.ui.chartsV2.layers;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;

import com.lorvidex.micoach.ui.chartsV2.layers.data.ChartRectangle;

import java.util.List;

/**
 * Layer that draws a list of rectangles on the chart.
 */
public class RectangleDisplayLayer extends AbstractLayer {

    private List<ChartRectangle> rectangles;
    
    public RectangleDisplayLayer(List<ChartRectangle> rectangles) {
        this.rectangles = rectangles;
    }
    
    /**
     * Leaves the list null, and draw iterates it, so it must be set via setRectangles before
     * drawing.
     */
    protected RectangleDisplayLayer() {
    }
    
    @Override
    public void prepare(Context applicationContext, int viewWidth, int viewHeight) {
        // do nothing
    }
    
    protected List<ChartRectangle> getRectangles() {
        return rectangles;
    }
    
    protected void setRectangles(List<ChartRectangle> rectangles) {
        this.rectangles = rectangles;
    }

    @Override
    public void draw(@NonNull Context context, @NonNull Canvas viewCanvas, int viewWidth,
                    int viewHeight) {
        for (ChartRectangle rectangle : rectangles) {
            viewCanvas.drawRect(rectangle.getBounds(), rectangle.getRectanglePaint());
        }
    }

    @Override
    public boolean isPrepared(int viewWidth, int viewHeight) {
        // Besides matching dimensions, the layer counts as prepared only when the list is non-null
        // and non-empty; with an empty list it reports false at any size.
        return super.isPrepared(viewWidth, viewHeight)
                && (rectangles != null)
                && !rectangles.isEmpty();
    }
}
