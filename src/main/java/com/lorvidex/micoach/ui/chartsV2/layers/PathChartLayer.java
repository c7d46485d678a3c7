/*
 * Base for layers that draw data values as a path plus optional point circles. prepare computes
 * the plotting rectangle from the parameter paddings, resets the reusable Path and configures the
 * path paint. Subclasses call it through super and then fill the path, typically from
 * autoScaleXYInterpolation, which maps each value to view coordinates inside that rectangle. draw
 * paints the path and then the points from the last interpolation, so prepare must run before
 * interpolating and before drawing.
 */
package com.lorvidex.micoach.ui.chartsV2.layers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.ui.chartsV2.layers.data.ChartLayerData;
import com.lorvidex.micoach.ui.chartsV2.layers.data.PathChartParams;
import com.lorvidex.micoach.ui.components.drawables.GradientOrientation;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class PathChartLayer is the common abstract for drawing different path figures,
 * which represent values by X and Y coordinates.
 */
public abstract class PathChartLayer extends AbstractLayer {

    private Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ChartLayerData<? extends Number> chartLayerData;
    private PathChartParams params;
    private Rect chartBounds;
    /**
     * A shared result list that each autoScaleXYInterpolation call clears and refills, and that
     * drawPoints reads.
     */
    private List<PointF> points = new ArrayList<PointF>();
    
    /**
     * Reused across prepares; it is null until the first prepare.
     */
    protected Path path;

    public PathChartLayer(ChartLayerData<? extends Number> chartLayerData, PathChartParams pathChartParams) {
        // Both arguments are required; a null throws IllegalArgumentException.
        if ((chartLayerData == null) || (pathChartParams == null)) {
            throw new IllegalArgumentException("null params");
        }
        this.chartLayerData = chartLayerData;
        this.params = pathChartParams;
    }

    private void createBoundingRectangle(int viewWidth, int viewHeight) {
        int topPadding = params.getChartTopPadding();
        int bottomPadding = params.getChartBottomPadding();
        int leftPadding = params.getChartLeftPadding();
        int rightPadding = params.getChartRightPadding();

        int lineWidthPadding;
        // Only a stroked line reserves room for its width. A stroke of 8 gives lineWidthPadding 4,
        // and half of that, 2 px, insets the top and the bottom; fill styles get no inset.
        if (params.getLinePaintStyle() == Paint.Style.STROKE) {
            lineWidthPadding = Math.round(getStrokeWidth(OurApplication.getInstance(),
                    viewWidth, viewHeight) / 2f);
        } else {
            lineWidthPadding = 0;
        }

        chartBounds = new Rect(
                leftPadding,
                topPadding + lineWidthPadding / 2,
                viewWidth - rightPadding,
                viewHeight - bottomPadding - lineWidthPadding / 2);
    }

    private void initPath() {
        // Resetting keeps one Path instance across size changes instead of allocating a new one.
        if (path != null) {
            path.reset();
        } else {
            path = new Path();
        }
    }

    @CallSuper
    @Override
    public void prepare(Context applicationContext, int viewWidth, int viewHeight) {
        // Order matters: the paint's gradient is sized from chartBounds, so the bounds are created
        // first.
        createBoundingRectangle(viewWidth, viewHeight);
        initPath();
        initPaint(viewWidth, viewHeight);
    }

    /**
     * Initialize paint style to draw the path.
     * 
     * @param viewWidth the view width
     * @param viewHeight the view height
     */
    private void initPaint(int viewWidth, int viewHeight) {
        Shader pathShader = null;
        int[] linearGradientColors = params.getLinearGradientShaderColors();
        float[] linearGradientColorPositions = params.getLinearGradientColorPositions();
        // Gradient parameters take precedence over a configured path shader, and both arrays must
        // be non-null.
        if ((linearGradientColors != null) && (linearGradientColorPositions != null)) {
            GradientOrientation orientation = params.getGradientOrientation();
            RectF gradientBounds = orientation.applyOrientation(chartBounds);

            pathShader = new LinearGradient(
                    gradientBounds.left,
                    gradientBounds.top,
                    gradientBounds.right,
                    gradientBounds.bottom,
                    linearGradientColors,
                    linearGradientColorPositions,
                    Shader.TileMode.CLAMP);
        }

        if (pathShader == null) {
            pathShader = params.getPathShader();
        }
        pathPaint.setShader(pathShader);

        // Color, stroke width, path effect, style and cap are applied only when there is no shader
        // at all.
        if (pathShader == null) {
            pathPaint.setColor(params.getLineColor());
            pathPaint.setStrokeWidth(getStrokeWidth(OurApplication.getInstance(), viewWidth,
                    viewHeight));
            pathPaint.setPathEffect(params.getPathEffect());
            pathPaint.setStyle(params.getLinePaintStyle());
            pathPaint.setStrokeCap(params.getLineCapStyle());
        }
    }

    /**
     * Computes points XY coordinates in the chart drawing view relative to values.
     * All coordinates are projected proportionally from min axis value to max range of values,
     * so it is spread automatically between the topmost and the bottommost points of the chart.
     * Unless inverse scaling is set, values are represented as Y coordinates in reversed order,
     * so higher values of the range are represented by lower values on Y axis.
     * X coordinate is automatically spread across the whole width of the chart view.
     * 
     * @return the list with points of calculated X and Y coordinates
     */
    protected List<PointF> autoScaleXYInterpolation() {
        points.clear();
        List<? extends Number> chartPoints = getChartPoints();
        int pointsSize = chartPoints.size();
        float chartHeight = getChartHeight();
        // Points are spread evenly across the chart width: width 300 with 4 points gives 100 px
        // steps, and a single point gets spacing 0 and sits at the left edge.
        float xDistance = (pointsSize > 1) ? (float) getChartWidth() / (pointsSize - 1) : 0f;
        double maxValue = getUpperBoundValue();
        double minValue = getLowerBoundValue();

        // The minimal range from the params is a floor for the divisor, so when that floor is
        // positive, a flat series with equal min and max does not divide by zero.
        double chartValueRange = Math.max(Math.abs(maxValue - minValue),
                        params.getMinimalVerticalValueRange());

        boolean inverseScaling = params.isInverseScaling();
        for (int i = 0; i < chartPoints.size(); i++) {
            double value = getValue(i);
            double x = (double) chartBounds.left + i * xDistance;
            double y;
            // Example with top 10, height 200, min 50 and max 150: value 150 maps to y 10 normally
            // and to y 210 when inverted, while value 100 maps to y 110 either way.
            if (inverseScaling) {
                y = (double) chartBounds.top + (value - minValue) / chartValueRange * chartHeight;
            } else {
                y = (double) chartBounds.top + chartHeight
                                - (value - minValue) / chartValueRange * chartHeight;
            }
            points.add(new PointF((float) x, (float) y));
        }
        // Returns the shared field, so a later call overwrites the list that an earlier caller
        // holds.
        return points;
    }

    /**
     * Overridable; returns the configured line width for the stroke style and 0 otherwise, and the
     * result also sets the bounds inset.
     */
    protected float getStrokeWidth(Context context, int viewWidth, int viewHeight) {
        return (params.getLinePaintStyle() == Paint.Style.STROKE) ? params.getLineWidth() : 0;
    }

    protected Rect getBounds() {
        return chartBounds;
    }

    protected int getChartHeight() {
        return chartBounds.bottom - chartBounds.top;
    }

    protected int getChartWidth() {
        return chartBounds.right - chartBounds.left;
    }

    protected Path getPath() {
        return path;
    }

    protected List<PointF> getPointList() {
        return points;
    }
    
    protected int getLineColor() {
        return params.getLineColor();
    }

    protected ChartLayerData<? extends Number> getChartLayerData() {
        return chartLayerData;
    }

    protected Paint getPathPaint() {
        return pathPaint;
    }

    /**
     * Null only when no data is held, which the constructor rules out.
     */
    protected List<? extends Number> getChartPoints() {
        return (chartLayerData != null) ? chartLayerData.getPoints() : null;
    }

    protected double getValue(int pointIndex) {
        return getChartPoints().get(pointIndex).doubleValue();
    }

    /**
     * By default the scale spans the data's own min and max; subclasses can override these bounds
     * to fix the scale.
     */
    protected double getUpperBoundValue() {
        return getChartLayerData().getMaxValue().doubleValue();
    }

    protected double getLowerBoundValue() {
        return getChartLayerData().getMinValue().doubleValue();
    }

    protected PathChartParams getChartParams() {
        return params;
    }

    protected void drawPath(Context applicationContext, Canvas viewCanvas, int viewWidth, int viewHeight) {
        if (path != null) {
            viewCanvas.drawPath(path, pathPaint);
        }
    }

    protected void drawPoints(Context applicationContext, Canvas drawingCanvas, int viewWidth,
                    int viewHeight) {
        // Circles come from the last interpolation; nothing is drawn if points are disabled or
        // none were computed.
        if (params.isDrawPoints() && (points != null) && !points.isEmpty()) {
            int numberOfPoints = points.size();
            float radius = params.getPointCirceRadius();
            pointPaint.setColor(params.getPointColor());
            pointPaint.setStyle(Paint.Style.FILL);

            for (int i = 0; i < numberOfPoints; i++) {
                PointF p = points.get(i);
                drawingCanvas.drawCircle(p.x, p.y, radius, pointPaint);
            }
        }
    }

    @Override
    public void draw(@NonNull Context applicationContext, @NonNull Canvas viewCanvas, int viewWidth,
                    int viewHeight) {
        // The path is drawn first so the point circles are painted over the line.
        drawPath(applicationContext, viewCanvas, viewWidth, viewHeight);
        drawPoints(applicationContext, viewCanvas, viewWidth, viewHeight);
    }
}
