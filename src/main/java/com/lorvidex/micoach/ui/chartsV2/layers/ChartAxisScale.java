/*
 * Builds the value labels and horizontal guide lines of a workout chart's vertical axis and paints
 * them. The constructor fixes the data, parameters, chart type and mode and, in zone-scaling mode,
 * looks up the red and blue zone bounds. prepare derives the chart rectangle from the shared
 * paddings, sets up both paints and precomputes one AxisLabel per label value. draw only replays
 * those labels, so prepare must run before the first draw and again after a size change, because
 * label positions and the line gradient depend on the chart rectangle.
 */
package com.lorvidex.micoach.ui.chartsV2.layers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.annotation.NonNull;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.chartsV2.WorkoutChartLayerHelper;
import com.lorvidex.micoach.ui.chartsV2.WorkoutChartMode;
import com.lorvidex.micoach.ui.chartsV2.WorkoutChartType;
import com.lorvidex.micoach.ui.chartsV2.layers.data.ChartScaleParams;
import com.lorvidex.micoach.ui.chartsV2.layers.data.ChartScalePosition;
import com.lorvidex.micoach.ui.chartsV2.model.ChartZoneBound;
import com.lorvidex.micoach.ui.chartsV2.model.WorkoutChartData;
import com.lorvidex.micoach.ui.chartsV2.model.WorkoutChartPoint;
import com.lorvidex.micoach.ui.chartsV2.model.WorkoutChartZoneData;
import com.lorvidex.micoach.ui.components.drawables.GradientOrientation;
import com.lorvidex.micoach.ui.fonts.FontsProvider;
import com.lorvidex.micoach.utils.UnitFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class ChartAxisScale represents axis scale layer of the workout chart.
 * This implementation measures displayed chart view and takes values from data.
 */
public class ChartAxisScale extends AbstractLayer {

    @WorkoutChartMode
    private int chartMode;
    @WorkoutChartType
    private int chartType;

    /**
     * Filled by prepareLabels from the lower bound upward and read by draw, so it stays null until
     * prepare has run.
     */
    private List<AxisLabel> labels;

    private ChartZoneBound redZoneBounds;
    private ChartZoneBound blueZoneBounds;
    private List<WorkoutChartPoint> chartPoints;
    private ChartScaleParams params;
    private WorkoutChartData data;
    private Rect textBounds;

    private Rect chartBounds;
    private Paint linePaint;
    private Paint textPaint;

    /**
     * Instantiates a new chart axis scale.
     * 
     * @param data the workout chart data
     * @param params the chart axis parameters
     * @param chartType the workout chart type
     * @param chartMode the workout chart mode
     */
    public ChartAxisScale(WorkoutChartData data, ChartScaleParams params, @WorkoutChartType int chartType,
                    @WorkoutChartMode int chartMode) {
        this.data = data;
        this.params = params;
        this.chartMode = chartMode;
        this.chartType = chartType;
        this.chartPoints = data.getChartPoints();
        // Zone bounds are looked up only in SCALE_TO_ZONES mode, while the bound getters read them
        // in any mode other than SCALE_TO_FIT.
        if (chartMode == WorkoutChartMode.SCALE_TO_ZONES) {
            ChartZoneBound[] chartZoneBounds = data.getWorkoutChartZoneData().getBoundsByChartType(chartType);
            redZoneBounds = WorkoutChartZoneData.getBoundForZoneType(chartZoneBounds, MiCoachZoneType.RED);
            blueZoneBounds = WorkoutChartZoneData.getBoundForZoneType(chartZoneBounds, MiCoachZoneType.BLUE);
        }
        textBounds = new Rect();
    }

    @Override
    public void prepare(Context applicationContext, int viewWidth, int viewHeight) {
        // Uses the same helper paddings as ChartGradientPaddingLayer, so for the same view size
        // the guide lines end where its side strips begin.
        Rect padding = WorkoutChartLayerHelper.getChartPaddings(OurApplication.getInstance());
        chartBounds = new Rect(padding.left, padding.top,
                viewWidth - padding.right,
                viewHeight - padding.bottom);
        // Order matters: the line gradient is sized from chartBounds, and prepareLabels needs the
        // textPaint created here and places labels inside chartBounds.
        initializePaintObjects();
        prepareLabels(viewWidth);
    }

    private void initializePaintObjects() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.FILL);

        // A gradient built from the parameters takes precedence over the parameters' own
        // guide-line shader, and a plain color is set only when neither exists.
        Shader lineShader = null;
        int[] linearGradientColors = params.getLinearGradientShaderColors();
        float[] linearGradientColorPositions = params.getLinearGradientColorPositions();
        // Both arrays are required; if either is null no gradient is built.
        if ((linearGradientColors != null) && (linearGradientColorPositions != null)) {
            GradientOrientation orientation = params.getGradientOrientation();
            RectF gradientBounds = orientation.applyOrientation(chartBounds);

            lineShader = new LinearGradient(
                    gradientBounds.left,
                    gradientBounds.top,
                    gradientBounds.right,
                    gradientBounds.bottom,
                    linearGradientColors,
                    linearGradientColorPositions,
                    Shader.TileMode.CLAMP);
        }

        if (lineShader == null) {
            lineShader = params.getGuideLineShader();
        }
        linePaint.setShader(lineShader);

        if (lineShader == null) {
            linePaint.setColor(params.getGuideLineColor());
        }
    }

    private void prepareLabels(int viewWidth) {
        int numberOfGuideLines = params.getMaxNumberOfGuideLines();
        labels = new ArrayList<AxisLabel>(numberOfGuideLines);

        textPaint.setColor(params.getTextColor());
        textPaint.setTextSize(params.getTextSizePx());
        textPaint.setTypeface(FontsProvider.roboto(Typeface.NORMAL));

        int sideMargin = params.getTextLeftRightPadding();
        // For pace the lower bound can exceed the upper one, so the range may be negative;
        // absRange drives the label count and the Y mapping, while the signed range sets the step
        // direction.
        float range = getUpperBoundValue() - getLowerBoundValue();
        float absRange = Math.abs(range);
        // The count follows the value range, is at least 2 and at most the guide-line maximum, and
        // is zero for a zero range. With 5 guide lines: range 100 gives 5 labels 25 apart; range
        // 3.7 gives 3 labels 1.85 apart because the cast truncates; range 0.5 gives 2 labels at
        // both bounds; range 0 gives none, and draw then paints nothing.
        int numberOfLabels = (int) Math.min(absRange > 0 ? Math.max(absRange, 2f) : 0f, numberOfGuideLines);
        // With fewer than two labels the step is zero, which avoids a division by zero.
        float labelValueDiff = numberOfLabels > 1 ? range / (numberOfLabels - 1) : 0f;
        
        float minValue = getLowerBoundValue();

        final boolean isInverseScale = WorkoutChartLayerHelper.isInverseScale(chartType);
        int scalePosition = params.getScalePosition();
        float lineWidth = params.getLineWidth();

        for (int i = 0; i < numberOfLabels; i++) {
            float value = minValue + i * labelValueDiff;

            String formattedValue = formatValue(value);
            float textHeight = UIHelper.getTextHeight(formattedValue, textPaint, textBounds);
            float textWidth = UIHelper.getTextWidth(formattedValue, textPaint);
            // getValueY places the value inside chartBounds using the absolute range measured from
            // the lower bound, with inverse scaling for the chart types the helper reports.
            float valueY = WorkoutChartLayerHelper.getValueY(chartBounds, value, absRange, minValue, isInverseScale, params
                            .getMinimalVerticalCoordinateToHeightFactor());

            AxisLabel axisLabel = new AxisLabel();
            // Left-positioned labels start at the side margin; any other position right-aligns the
            // text sideMargin from the view edge. For example, width 400, margin 8 and text width
            // 30 give x 362.
            axisLabel.textX = scalePosition == ChartScalePosition.LEFT ? sideMargin : viewWidth - sideMargin
                            - textWidth;
            axisLabel.labelText = formattedValue;
            axisLabel.valueY = valueY;
            // The baseline is moved down by half the text height so the text is centered
            // vertically on its guide line.
            axisLabel.textY = textHeight / 2f + valueY;
            // A strip lineWidth thick across the chart width, centered on valueY; lineWidth 2 at y
            // 100 spans 99 to 101.
            axisLabel.lineRect = new RectF(chartBounds.left, valueY - lineWidth / 2f, chartBounds.right, valueY
                            + lineWidth / 2f);
            labels.add(axisLabel);
        }
    }

    @Override
    public void draw(@NonNull Context context, @NonNull Canvas viewCanvas, int viewWidth,
                    int viewHeight) {
        // Each guide line is drawn before its label, so the text lies on top of the line.
        boolean drawGuideLines = params.isShowGuideLines();
        for (AxisLabel axisLabel : labels) {
            if (drawGuideLines) {
                viewCanvas.drawRect(axisLabel.lineRect, linePaint);
            }
            viewCanvas.drawText(axisLabel.labelText, axisLabel.textX, axisLabel.textY, textPaint);
        }
    }
    
    /**
     * Gets the value for the corresponding point.
     * 
     * @param index the point index
     * @return value of the point by index
     */
    protected float getValue(int index) {
        return chartPoints.get(index).getValue(chartType);
    }

    /**
     * Gets the upper bound value.
     *
     * @return the upper bound value
     */
    protected float getUpperBoundValue() {
        // In zone mode, pace uses the blue zone's lower bound as the upper end and other types use
        // the red zone's upper bound; in fit mode it is the data maximum for the chart type.
        switch (chartType) {
        case WorkoutChartType.PACE:
            return chartMode == WorkoutChartMode.SCALE_TO_FIT ? data.getMaxValue(chartType) : blueZoneBounds
                            .getLower().floatValue();
        default:
            return chartMode == WorkoutChartMode.SCALE_TO_FIT ? data.getMaxValue(chartType) : redZoneBounds
                            .getUpper().floatValue();
        }
    }

    /**
     * Gets the lower bound value.
     * 
     * @return the lower bound value
     */
    protected float getLowerBoundValue() {
        // Mirrors getUpperBoundValue: in zone mode, pace uses the red zone's upper bound and other
        // types use the blue zone's lower bound; in fit mode it is the data minimum.
        switch (chartType) {
        case WorkoutChartType.PACE:
            return chartMode == WorkoutChartMode.SCALE_TO_FIT ? data.getMinValue(chartType) : redZoneBounds
                            .getUpper().floatValue();
        default:
            return chartMode == WorkoutChartMode.SCALE_TO_FIT ? data.getMinValue(chartType) : blueZoneBounds
                            .getLower().floatValue();
        }
    }

    private String formatValue(float value) {
        String ret = null;
        // Types other than pace and speed are truncated to int before formatting, so 142.8 is
        // shown as 142.
        switch (chartType) {
        case WorkoutChartType.PACE:
            ret = UnitFormatter.formatPace(value);
            break;
        case WorkoutChartType.SPEED:
            ret = UnitFormatter.formatSpeed(value, true);
            break;
        default:
            ret = UnitFormatter.formatHeartRateWithZero((int) value);
        }
        return ret;
    }

    /**
     * Precomputed drawing data for one label: its text, the text origin, the value's Y coordinate
     * and the guide-line rectangle.
     */
    private static class AxisLabel {
        String labelText;
        float textX;
        float textY;
        float valueY;
        RectF lineRect;
    }

    /**
     * The Class GradientBackground.
     */
    private static class GradientBackground {
        RectF bounds;
        Paint paint;

        GradientBackground(float left, float top, float right, float bottom) {
            this.bounds = new RectF(left, top, right, bottom);
        }
    }
}
