/*
 * Turns the layer's values into a path of straight segments. The result is an open polyline, or,
 * when the params ask to close it, an area reaching down to the chart bottom. The base prepare
 * sets the bounds, resets the path and configures the paint. This class then appends segments to
 * the inherited path, which the base draw paints.
 */
package com.lorvidex.micoach.ui.chartsV2.layers;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import com.lorvidex.micoach.ui.chartsV2.layers.data.ChartLayerData;
import com.lorvidex.micoach.ui.chartsV2.layers.data.ChartPoint;
import com.lorvidex.micoach.ui.chartsV2.layers.data.PathChartParams;

import java.util.List;

/**
 * Layer helper to draw linear path on the chart.
 */
public class LinearPathChartLayer extends PathChartLayer {

    public LinearPathChartLayer(ChartLayerData<? extends ChartPoint> chartLayerData,
                    PathChartParams pathChartParams) {
        super((ChartLayerData) chartLayerData, pathChartParams);
    }

    @Override
    public void prepare(Context applicationContext, int viewWidth, int viewHeight) {
        // Must come first because it resets the path and sets the bounds; with empty data the path
        // therefore stays empty.
        super.prepare(applicationContext, viewWidth, viewHeight);
        List<? extends Number> chartPoints = getChartPoints();
        if ((chartPoints == null) || chartPoints.isEmpty()) {
            return;
        }
        Path path = getPath();
        autoScaleXYInterpolation();
        List<PointF> points = autoScaleXYInterpolation();
        PathChartParams pathChartParams = getChartParams();
        boolean closePath = pathChartParams.isClosePath();
        PointF p = points.get(0);
        PointF last;

        Rect chartBounds = getBounds();
        // Example with points (10,50) and (110,20) and bottom 200: closed gives 10,200 → 10,50 →
        // 110,20 → 110,200 → 10,200, while open gives only 10,50 → 110,20.
        if (closePath) {
            path.moveTo(p.x, chartBounds.bottom);
            path.lineTo(p.x, p.y);
        } else {
            path.moveTo(p.x, p.y);
        }

        last = p;
        int count = points.size();
        for (int i = 1; i < count; i++) {
            p = points.get(i);
            path.lineTo(p.x, p.y);
            last = p;
        }

        if (closePath) {
            path.lineTo(last.x, chartBounds.bottom);
            path.lineTo(points.get(0).x, chartBounds.bottom);
        }
    }
}
