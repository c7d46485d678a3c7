package com.lorvidex.micoach.ui.chartsV2.layers;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;

import com.lorvidex.micoach.ui.chartsV2.layers.data.ChartLayerData;
import com.lorvidex.micoach.ui.chartsV2.layers.data.PathChartParams;
import com.lorvidex.utils.UtilsMath;

import java.util.List;

/**
 * This class is used to draw lines with bezier curves, using data points from
 * some {@link List} of {@link Number}s.
 */
public class SmoothLineChartLayer extends PathChartLayer {

    /**
     * With 0.35 as the smoothness factor, each control point sits 0.175 of the span between a
     * point's two neighbours away from that point.
     */
    public static final float DEFAULT_SMOOTHNESS_FACTOR = 0.35f;

    /**
     * Constructor.
     * 
     * @param chartLayerData A chart data.
     * @param smoothChartParams Some additional parameters of a chart.
     */
    public SmoothLineChartLayer(ChartLayerData<? extends Number> chartLayerData, PathChartParams smoothChartParams) {
        super(chartLayerData, smoothChartParams);
    }

    @Override
    public void prepare(Context applicationContext, int viewWidth, int viewHeight) {
        super.prepare(applicationContext, viewWidth, viewHeight);

        // On null or empty data the path stays as super.prepare left it.
        List<? extends Number> chartPoints = getChartPoints();
        if (chartPoints == null || chartPoints.isEmpty()) {
            return; // nothing to do here.
        }

        PathChartParams pathChartParams = getChartParams();

        float smoothnessFactor = pathChartParams.getSmoothnessFactor();

        //interpolated values from chartPoints
        List<PointF> scaledCalculatedChartPoints = autoScaleXYInterpolation();
        //first point of interpolated list
        PointF beginPoint = scaledCalculatedChartPoints.get(0);
        PointF lastPoint = beginPoint;

        Rect chartBounds = getBounds();

        //Offsets for calculate control points for each of Bezier curves
        float startXCPOffset = 0f;
        // Both offsets start at zero, so the first curve's first control point coincides with the
        // first data point.
        float startYCPOffset = 0f;

        boolean closePath = pathChartParams.isClosePath();
        // When the path is closed, it starts on the bottom edge under the first point and rises
        // vertically to it, so a filled area reaches down to the bottom of the bounds.
        if (closePath) {
            path.moveTo(beginPoint.x, chartBounds.bottom);
            path.lineTo(beginPoint.x, beginPoint.y);
        } else {
            path.moveTo(beginPoint.x, beginPoint.y);
        }

        PointF tempPoint;
        int realPointCounts = scaledCalculatedChartPoints.size();

        boolean limitControlPointsWithinBounds = pathChartParams.isControlPointsWithinBounds();

        // Each pass draws one cubic segment from point i - 1 to point i, so n points give n - 1
        // segments.
        for (int i = 1; i < realPointCounts; ++i) {

            tempPoint = scaledCalculatedChartPoints.get(i);
            lastPoint = tempPoint;

            //i - 1 because previous point specify start of Bezier curve
            PointF prevP = scaledCalculatedChartPoints.get(i - 1);
            // This offset was computed in the previous pass for that pass's end control point.
            // Mirroring it around the shared point keeps the tangent continuous across segments.
            float startX = prevP.x + startXCPOffset;
            float startY = prevP.y + startYCPOffset;

            // Only Y is clamped, so control points cannot pull the curve above or below the
            // bounds. X is never limited.
            if (limitControlPointsWithinBounds) {
                startY = UtilsMath.constrain(startY, chartBounds.top, chartBounds.bottom);
            }

            //Below logic provide determination next control point coordinates
            //depending on some slope (height)
            //in case when realPointCounts index out of bound we just use the current point instead of it
            PointF next = scaledCalculatedChartPoints.get(i + 1 < realPointCounts ? i + 1 : i);

            //get new offset for next control point
            startXCPOffset = (next.x - prevP.x) / 2 * smoothnessFactor;
            // For example, prevP.x = 0, next.x = 20 and factor 0.35 give an X offset of 20 / 2 *
            // 0.35 = 3.5. The end control point is then at tempPoint.x - 3.5, and the next start
            // control point is at tempPoint.x + 3.5.
            startYCPOffset = (next.y - prevP.y) / 2 * smoothnessFactor;

            //calculate coordinates of second control point
            float endX = tempPoint.x - startXCPOffset;
            float endY = tempPoint.y - startYCPOffset;

            if (limitControlPointsWithinBounds) {
                endY = UtilsMath.constrain(endY, chartBounds.top, chartBounds.bottom);
            }

            path.cubicTo(startX, startY, endX, endY, tempPoint.x, tempPoint.y);
        }

        //need move painting coordinate to left bottom actual point on the chart
        if (closePath) {
            // This goes down to the bottom edge and back to the first point's x, where the path
            // started.
            path.lineTo(lastPoint.x, chartBounds.bottom);
            path.lineTo(beginPoint.x, chartBounds.bottom);
        }
    }
}
