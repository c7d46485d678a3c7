/*
 * Turns a workout's time-stamped samples into a polyline path for one chart type. The constructor
 * settles the scaling mode and, for zone scaling, caches the red and blue zone bounds. prepare
 * maps each sample to pixels: x comes from the seconds since the first sample, and y from the
 * value placed between getLowerBoundValue and getUpperBoundValue. It then hands each pixel/sample
 * pair to the listener and builds the path. Each prepare call clears and refills the parent's
 * shared point list and records the horizontal and vertical scales for the getters.
 */
package com.lorvidex.micoach.ui.chartsV2.layers;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;

import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;
import com.lorvidex.micoach.ui.chartsV2.WorkoutChartLayerFactoryHelper;
import com.lorvidex.micoach.ui.chartsV2.WorkoutChartLayerHelper;
import com.lorvidex.micoach.ui.chartsV2.WorkoutChartMode;
import com.lorvidex.micoach.ui.chartsV2.WorkoutChartType;
import com.lorvidex.micoach.ui.chartsV2.layers.data.PathChartParams;
import com.lorvidex.micoach.ui.chartsV2.model.ChartZoneBound;
import com.lorvidex.micoach.ui.chartsV2.model.WorkoutChartData;
import com.lorvidex.micoach.ui.chartsV2.model.WorkoutChartPoint;
import com.lorvidex.micoach.ui.chartsV2.model.WorkoutChartTypeInfo;
import com.lorvidex.micoach.ui.chartsV2.model.WorkoutChartZoneData;
import com.lorvidex.utils.UtilsMath;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart layer to display the lines representing some {@link WorkoutChartData}.
 */
public class WorkoutChartLineLayer extends PathChartLayer {

    /**
     * How many pixels a point may lie above the top or below the bottom of the view; points
     * further out are clamped, so extreme values still draw near the edge.
     */
    private static final int MAX_PIXELS_OUTSIDE_BOUNDS = 100;

    private WorkoutChartData chartLayerData;

    private @WorkoutChartType int chartType;

    private @WorkoutChartMode int chartMode;

    /**
     * Sample list taken from the data at construction; prepare and getValue read this reference,
     * not the data object.
     */
    private List<WorkoutChartPoint> chartPoints;

    private OnChartLayerDataReadyListener onChartLayerDataReadyListener;

    private ChartZoneBound redZoneBounds;

    private ChartZoneBound blueZoneBounds;

    /**
     * Horizontal and vertical scale from the most recent prepare; both stay 0 until prepare gets
     * past its point-count checks.
     */
    private float scaleX;
    private float scaleY;

    /**
     * A constructor.
     * 
     * @param onChartLayerDataReadyListener A listener to call when the data list
     *                                          is ready.
     * @param chartData The data to be displayed on the layer.
     * @param params Some additional parameters of a chart.
     * @param type A type of chart.
     * @param mode A mode of chart.
     * @param orientation The screen orientation.
     *
     */
    public WorkoutChartLineLayer(OnChartLayerDataReadyListener onChartLayerDataReadyListener, 
                                 WorkoutChartData chartData, PathChartParams params, 
                                 @WorkoutChartType int type, @WorkoutChartMode int mode,
                                 int orientation) {
        super(chartData, params);
        chartLayerData = chartData;
        chartType = type;
        chartPoints = chartLayerData.getChartPoints();
        this.onChartLayerDataReadyListener = onChartLayerDataReadyListener;
        // If zone scaling is not possible for this chart type and orientation, the requested mode
        // is replaced by SCALE_TO_FIT before it is stored.
        if (!WorkoutChartLayerFactoryHelper.canScaleToZones(
                WorkoutChartLayerFactoryHelper.prepareChartTypeList(new WorkoutChartTypeInfo(type, true)), orientation)) {
            // zones can't be used, fall back to the full value range
            mode = WorkoutChartMode.SCALE_TO_FIT;
        }
        chartMode = mode;
        // zone bounds are only needed when scaling to the zones
        if (chartMode == WorkoutChartMode.SCALE_TO_ZONES) {
            // The red and blue bounds are looked up only in SCALE_TO_ZONES and stay null
            // otherwise, while the bound getters read them whenever the mode is not SCALE_TO_FIT.
            ChartZoneBound[] zoneBounds = chartData.getWorkoutChartZoneData().getBoundsByChartType(type);
            redZoneBounds = WorkoutChartZoneData.getBoundForZoneType(zoneBounds, MiCoachZoneType.RED);
            blueZoneBounds = WorkoutChartZoneData.getBoundForZoneType(zoneBounds, MiCoachZoneType.BLUE);
        }
    }

    @Override
    public void prepare(Context applicationContext, int viewWidth, int viewHeight) {
        super.prepare(applicationContext, viewWidth, viewHeight);
        if (chartPoints == null) {
            return;
        }

        int pointCount = chartPoints.size();
        // A line needs at least two samples, so with zero or one nothing beyond the parent's
        // preparation happens.
        if (pointCount < 2) {
            return;
        }

        // The parent's point list is reused between calls and refilled here in the same order as
        // chartPoints.
        List<PointF> transformedValues = getPointList();
        transformedValues.clear(); // clear the list from the previous points

        Rect chartBounds = getBounds();
        PathChartParams params = getChartParams();
        boolean inverseScale = params.isInverseScaling();

        WorkoutChartPoint firstPoint = chartPoints.get(0);

        float maxNum = (float) getUpperBoundValue();
        float minNum = (float) getLowerBoundValue();
        float minimalVerticalCoordinateToHeightFactor = params.getMinimalVerticalCoordinateToHeightFactor();
        // The range never drops below the configured minimum, so flat data still gets a span. For
        // example, max 150 and min 150 with a minimum range of 20 gives 20, while max 180 and min
        // 100 gives 80.
        float valueRange = Math.max(Math.abs(maxNum - minNum), params.getMinimalVerticalValueRange());
        scaleX = WorkoutChartLayerHelper.getXScale(chartBounds, chartLayerData);
        // scaleY is only stored for getScaleY; the y pixels below come from getValueY.
        scaleY = WorkoutChartLayerHelper.getYScale(chartBounds, chartLayerData, chartMode, chartType, minimalVerticalCoordinateToHeightFactor);

        List<WrappedPoint> points = new ArrayList<>(chartPoints.size());

        float drawX;
        float drawY;
        WorkoutChartPoint point;
        for (int i = 0; i < pointCount; i++) {


            point = chartPoints.get(i);

            // The first sample sits at chartBounds.left and later ones move right by scaleX per
            // second; e.g. with scaleX 2, a sample 30 s after the first lands 60 px right of the
            // left edge.
            drawX = chartBounds.left + scaleX * (point.getSecondsFromStart() - firstPoint.getSecondsFromStart());

            float value = point.getValue(chartType);

            // The result is then clamped to the view height plus MAX_PIXELS_OUTSIDE_BOUNDS on
            // either side, so with a 600 px view y stays within -100 to 700.
            drawY = WorkoutChartLayerHelper.getValueY(chartBounds, value, valueRange, minNum,
                                                      inverseScale, minimalVerticalCoordinateToHeightFactor);
            // constrain point coordinates to overdraw ranges
            drawY = UtilsMath.constrain(drawY, -MAX_PIXELS_OUTSIDE_BOUNDS, viewHeight + MAX_PIXELS_OUTSIDE_BOUNDS);

            PointF pointF = new PointF(drawX, drawY);

            transformedValues.add(pointF);
            // Each pixel point is paired with its source sample, so the listener can map screen
            // positions back to workout data.
            points.add(new WrappedPoint(pointF, point));
        }

        if (onChartLayerDataReadyListener != null) {
            // The listener is called before the path is built, with the points in sample order.
            onChartLayerDataReadyListener.onChartDataReady(points);
        }

        PointF newPoint = transformedValues.get(0);
        PointF lastPoint;

        boolean closePath = params.isClosePath();
        if (closePath) {
            path.moveTo(newPoint.x, chartBounds.bottom);
            path.moveTo(newPoint.x, newPoint.y);
        } else {
            path.moveTo(newPoint.x, newPoint.y);
        }

        for (int i = 1; i < pointCount; i++) {
            newPoint = transformedValues.get(i);
            path.lineTo(newPoint.x, newPoint.y);
        }

        lastPoint = newPoint;

        // Closing drops from the last point to the bottom edge and runs left to chartBounds.left,
        // which is the first point's x, outlining the area under the line.
        if (closePath) {
            path.lineTo(lastPoint.x, chartBounds.bottom);
            path.lineTo(chartBounds.left, chartBounds.bottom);
        }
    }

    @Override
    protected double getValue(int index) {
        return chartPoints.get(index).getValue(chartType);
    }

    @Override
    protected double getUpperBoundValue() {
        // In zone mode PACE tops the axis with the blue zone's lower bound, while other types use
        // the red zone's upper bound.
        switch (chartType) {
            case WorkoutChartType.PACE:
                return (chartMode == WorkoutChartMode.SCALE_TO_FIT)
                        ? chartLayerData.getMaxValue(chartType)
                        : blueZoneBounds.getLower().floatValue();
            default:
                return (chartMode == WorkoutChartMode.SCALE_TO_FIT)
                        ? chartLayerData.getMaxValue(chartType)
                        : redZoneBounds.getUpper().floatValue();
        }
    }

    @Override
    protected double getLowerBoundValue() {
        // Mirrors getUpperBoundValue: in zone mode PACE takes the red zone's upper bound as its
        // lower value, and other types take the blue zone's lower bound.
        switch (chartType) {
            case WorkoutChartType.PACE:
                return (chartMode == WorkoutChartMode.SCALE_TO_FIT)
                        ? chartLayerData.getMinValue(chartType)
                        : redZoneBounds.getUpper().floatValue();
            default:
                return (chartMode == WorkoutChartMode.SCALE_TO_FIT)
                        ? chartLayerData.getMinValue(chartType)
                        : blueZoneBounds.getLower().floatValue();
        }
    }

    /**
     * Scale from the latest prepare, 0 before it has run.
     */
    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }
}
