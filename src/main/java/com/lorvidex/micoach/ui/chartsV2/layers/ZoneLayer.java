/*
 * Builds the colored rectangles behind a workout chart. There is one full-width horizontal band
 * per zone, ordered red, yellow, green, blue from the top. When the workout's coaching method fits
 * the chart type, more strongly tinted rectangles mark the zone each workout interval targeted,
 * over that interval's time span. Colors are static and read from the application resources when
 * the class loads. prepare computes the chart area from the padding, rebuilds the bands while
 * recording each band's rectangle by zone type, and only then places interval rectangles using
 * those records.
 */
package com.lorvidex.micoach.ui.chartsV2.layers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.chartsV2.WorkoutChartLayerHelper;
import com.lorvidex.micoach.ui.chartsV2.WorkoutChartMode;
import com.lorvidex.micoach.ui.chartsV2.WorkoutChartType;
import com.lorvidex.micoach.ui.chartsV2.layers.data.ChartRectangle;
import com.lorvidex.micoach.ui.chartsV2.model.ChartWorkoutInterval;
import com.lorvidex.micoach.ui.chartsV2.model.ChartZoneBound;
import com.lorvidex.micoach.ui.chartsV2.model.WorkoutChartData;
import com.lorvidex.micoach.ui.chartsV2.model.WorkoutChartIntervalsData;
import com.lorvidex.micoach.ui.chartsV2.model.WorkoutChartPoint;
import com.lorvidex.micoach.ui.chartsV2.model.WorkoutChartZoneData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A layer to display the background of zones.
 */
public class ZoneLayer extends RectangleDisplayLayer {

    /**
     * Alpha for the zone band colors; intervals use the stronger INTERVAL_COLORS_ALPHA so they
     * stand out over the bands.
     */
    private static final float BACKGROUND_COLORS_ALPHA = .1f;

    private static final float INTERVAL_COLORS_ALPHA = .3f;

    /**
     * Initial capacity for the color maps; the background map gets one extra slot for its NONE
     * entry.
     */
    private static final byte MICOACH_ZONES_COUNT = 4;

    /**
     * Set by the first initializeResources call, so padding and text size are read only once per
     * instance.
     */
    private boolean resourcesInitialized = false;
    
    /**
     * The order in which the zone rectangles are created, from top to bottom.
     */
    private static final MiCoachZoneType[] ZONE_ORDER_TOP_BOTTOM = {MiCoachZoneType.RED, MiCoachZoneType.YELLOW,
            MiCoachZoneType.GREEN, MiCoachZoneType.BLUE};


    /**
     * Band color per zone type, including NONE, which keeps its resource color without alpha
     * adjustment.
     */
    private static HashMap<MiCoachZoneType, Integer> ZONE_BACKGROUND_COLORS;
    
    private static HashMap<MiCoachZoneType, Integer> INTERVAL_ZONE_COLORS;
    
    private @WorkoutChartType int chartType;

    private @WorkoutChartMode int chartMode;
    
    private WorkoutChartData workoutChartData;

    /**
     * Bounds of each zone for this layer's chart type, looked up per zone while building the
     * bands.
     */
    private ChartZoneBound[] zoneBounds;

    private Paint textPaint;
    
    /**
     * Chart area inside the padding, recomputed by each prepare and used for band y positions and
     * interval x positions.
     */
    private Rect chartBounds;

    private Rect padding;

    /**
     * Band rectangle per zone from the latest prepare; interval rectangles copy their top and
     * bottom from here.
     */
    private HashMap<MiCoachZoneType, RectF> userProfileZoneBounds;
    
    private float minimalVerticalCoordinateToHeightFactor;


    static {
        // Runs once at class load and needs OurApplication.getInstance() to return the
        // application, because every color comes from its resources.
        initializeColors();
    }

    private static void initializeColors() {

        INTERVAL_ZONE_COLORS = new HashMap<>(MICOACH_ZONES_COUNT);
        INTERVAL_ZONE_COLORS.put(MiCoachZoneType.RED, getAdjustedColor(R.color.zone_red, false));
        INTERVAL_ZONE_COLORS.put(MiCoachZoneType.GREEN, getAdjustedColor(R.color.zone_green, false));
        INTERVAL_ZONE_COLORS.put(MiCoachZoneType.BLUE, getAdjustedColor(R.color.zone_blue, false));
        INTERVAL_ZONE_COLORS.put(MiCoachZoneType.YELLOW, getAdjustedColor(R.color.zone_yellow, false));

        ZONE_BACKGROUND_COLORS = new HashMap<>(MICOACH_ZONES_COUNT + 1);
        ZONE_BACKGROUND_COLORS.put(MiCoachZoneType.RED, getAdjustedColor(R.color.zone_red, true));
        ZONE_BACKGROUND_COLORS.put(MiCoachZoneType.GREEN, getAdjustedColor(R.color.zone_green, true));
        ZONE_BACKGROUND_COLORS.put(MiCoachZoneType.BLUE, getAdjustedColor(R.color.zone_blue, true));
        ZONE_BACKGROUND_COLORS.put(MiCoachZoneType.YELLOW, getAdjustedColor(R.color.zone_yellow, true));
        // the default zone
        ZONE_BACKGROUND_COLORS.put(MiCoachZoneType.NONE,
                UIHelper.getColor(OurApplication.getInstance(), R.color.chart_no_zone_color_primary));
    }

    @ColorInt
    private static int getAdjustedColor(@ColorRes int colorResId, boolean isBackground) {
        // Resolves the color resource and sets its alpha to BACKGROUND_COLORS_ALPHA for bands or
        // INTERVAL_COLORS_ALPHA for intervals.
        return UIHelper.adjustAlpha(UIHelper.getColor(OurApplication.getInstance(), colorResId),
                isBackground ? BACKGROUND_COLORS_ALPHA : INTERVAL_COLORS_ALPHA);
    }

    /**
     * A constructor.
     * 
     * @param workoutChartDataIn The data (must contain {@link WorkoutChartZoneData}) to be
     *                         displayed on the layer.
     * @param chartTypeIn A type of chart.
     * @param chartModeIn A mode of chart.
     */
    public ZoneLayer(WorkoutChartData workoutChartDataIn, @WorkoutChartType int chartTypeIn, 
                     @WorkoutChartMode int chartModeIn, float minimalVerticalCoordinateToHeightFactor) {
        super();
        chartType = chartTypeIn;
        chartMode = chartModeIn;
        this.workoutChartData = workoutChartDataIn;
        // The data must carry zone data; the bounds for this chart type are fetched once here and
        // reused by every prepare.
        zoneBounds = workoutChartData.getWorkoutChartZoneData().getBoundsByChartType(chartTypeIn);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        userProfileZoneBounds = new HashMap<>(ZONE_ORDER_TOP_BOTTOM.length);
        this.minimalVerticalCoordinateToHeightFactor = minimalVerticalCoordinateToHeightFactor;
    }

    @Override
    public void prepare(Context applicationContext, int viewWidth, int viewHeight) {
        // Padding is used on the next line, so resources must be initialized first.
        initializeResources();

        chartBounds = new Rect(padding.left, padding.top, viewWidth - padding.right, viewHeight - padding.bottom);

        // clear the zone bounds of the previous preparation
        userProfileZoneBounds.clear();

        List<ChartRectangle> rectangles = createZoneRectangles(viewWidth, viewHeight);
        // Intervals come after the bands in the list and depend on the band rectangles recorded by
        // createZoneRectangles.
        addIntervalsIfPossible(rectangles);

        setRectangles(rectangles);
    }

    private void initializeResources() {
        if (!resourcesInitialized) {
            Context appContext = OurApplication.getInstance();
            Resources resources = appContext.getResources();
            padding = WorkoutChartLayerHelper.getChartPaddings(appContext);
            textPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.chart_text_size));

            resourcesInitialized = true;
        }
    }

    private List<ChartRectangle> createZoneRectangles(int viewWidth, int viewHeight) {
        List<ChartRectangle> result = new ArrayList<>();

        float valueRange = getValueRange();
        // Only the magnitude is used, so the sign flip that getValueRange applies for
        // inverse-scale types has no effect here.
        float absRange = Math.abs(valueRange);

        boolean inverseScale = WorkoutChartLayerHelper.isInverseScale(chartType);

        for (int i = 0; i < ZONE_ORDER_TOP_BOTTOM.length; i++) {
            MiCoachZoneType currentZoneType = ZONE_ORDER_TOP_BOTTOM[i];

            ChartZoneBound zoneBound = WorkoutChartZoneData.getBoundForZoneType(zoneBounds, currentZoneType);

            // A band runs from the y of its upper value to the y of its lower value, both measured
            // against the lower bound WorkoutChartLayerHelper gives for this mode and type.
            float zoneYStart = WorkoutChartLayerHelper.getValueY(chartBounds, zoneBound.getUpper(), absRange,
                    WorkoutChartLayerHelper.getLowerBound(workoutChartData, chartMode, chartType), inverseScale, minimalVerticalCoordinateToHeightFactor);
            float zoneYEnd = WorkoutChartLayerHelper.getValueY(chartBounds, zoneBound.getLower(), absRange,
                            WorkoutChartLayerHelper.getLowerBound(workoutChartData, chartMode, chartType),inverseScale, minimalVerticalCoordinateToHeightFactor);

            // Bands span the full view width starting at 0, not just chartBounds, so they also
            // cover the side padding.
            RectF zoneRect = new RectF(0, zoneYStart, viewWidth, zoneYEnd);

            result.add(new ChartRectangle(zoneRect, getColorForZoneId(currentZoneType)));

            // Recorded so interval rectangles can reuse this band's vertical extent.
            userProfileZoneBounds.put(currentZoneType, zoneRect);
        }

        return result;
    }

    private boolean doesCoachingMethodMatchChartType() {
        CoachingMethod coachingMethod = CoachingMethod.fromValue(workoutChartData.getCoachingMethodUsedInWorkout());

        // PACE coaching fits PACE and SPEED charts, and HR coaching fits HEART_RATE charts; any
        // other pairing shows no intervals.
        boolean ret = coachingMethod == CoachingMethod.PACE && (chartType == WorkoutChartType.PACE || chartType == WorkoutChartType.SPEED);
        ret |= (coachingMethod == CoachingMethod.HR && chartType == WorkoutChartType.HEART_RATE);

        return ret;
    }

    private void addIntervalsIfPossible(List<ChartRectangle> result) {
        if (doesCoachingMethodMatchChartType()) {
            WorkoutChartIntervalsData intervalsData = workoutChartData.getWorkoutChartIntervalsData();

            if (intervalsData != null) {
                List<WorkoutChartPoint> points = workoutChartData.getChartPoints();

                if (points != null) {

                    int pointsCount = points.size();


                    // Clipping intervals needs a first and last sample time, so at least two
                    // points are required.
                    if (pointsCount >= 2) {
                        addIntervalRectangles(intervalsData, result, points, pointsCount);
                    }
                }
            }
        }
    }

    private void addIntervalRectangles(WorkoutChartIntervalsData intervalsData, List<ChartRectangle> result,
                                       List<WorkoutChartPoint> points, int pointsCount) {
        float xScale = WorkoutChartLayerHelper.getXScale(chartBounds, workoutChartData);
        long beingPointTime = points.get(0).getSecondsFromStart();
        // Intervals are clipped to the span between the first and last sample times.
        long endPointTime = points.get(pointsCount - 1).getSecondsFromStart();

        ChartWorkoutInterval[] intervals = intervalsData.getWorkoutIntervals();
        for (ChartWorkoutInterval interval : intervals) {

            long intervalStart = interval.getStart();
            long intervalEnd = interval.getEnd();

            if (intervalStart >= beingPointTime) {
                // The loop stops at the first interval that starts after the last sample, so
                // intervals listed after it are never examined.
                if (intervalStart > endPointTime) {
                    // the interval starts after the last chart point
                    break;
                } else {
                    // An interval starting inside the span keeps its start and is cut off at the
                    // last sample time.
                    intervalEnd = Math.min(endPointTime, intervalEnd);

                    addIntervalRectangle(result, interval, beingPointTime, intervalStart, intervalEnd, xScale);
                }
            } else {
                // An interval starting before the first sample is drawn from the first sample if
                // it reaches it, and skipped if it ends earlier; e.g. samples at 30 s to 600 s and
                // an interval from 10 s to 100 s draw 30 s to 100 s.
                if (intervalEnd >= beingPointTime) {
                    intervalStart = beingPointTime;
                    intervalEnd = Math.min(endPointTime, intervalEnd);
                    addIntervalRectangle(result, interval, beingPointTime, intervalStart, intervalEnd, xScale);
                }
            }
        }
    }

    private void addIntervalRectangle(List<ChartRectangle> result, ChartWorkoutInterval interval, long beingPointTime,
                                      long intervalStart, long intervalEnd, float xScale) {
        // X positions use the same origin and scale as the chart points; e.g. xScale 0.5, first
        // sample at 30 s and an interval from 100 s to 200 s give a rectangle from left + 35 to
        // left + 85.
        float rectStartX = chartBounds.left + (intervalStart - beingPointTime) * xScale;
        float rectEndX = rectStartX + (intervalEnd - intervalStart) * xScale;

        MiCoachZoneType intervalZoneType = interval.getZoneType();

        RectF zoneBounds = userProfileZoneBounds.get(intervalZoneType);

        // Only zones that have a band get an interval rectangle; a type without one, such as NONE,
        // is skipped.
        if (zoneBounds != null) {
            RectF intervalRectangle = new RectF(rectStartX, zoneBounds.top, rectEndX, zoneBounds.bottom);

            result.add(new ChartRectangle(intervalRectangle, INTERVAL_ZONE_COLORS.get(intervalZoneType)));
        }
    }

    private float getValueRange() {
        float range = WorkoutChartLayerHelper.getValueRange(workoutChartData, chartMode, chartType);
        if (WorkoutChartLayerHelper.isInverseScale(chartType)) {
            // Negated for inverse-scale chart types.
            range *= -1;
        }

        return range;
    }

    private int getColorForZoneId(MiCoachZoneType zoneType) {
        // Unboxes the stored color; every type in ZONE_ORDER_TOP_BOTTOM has an entry, so the calls
        // from createZoneRectangles always find one.
        return ZONE_BACKGROUND_COLORS.get(zoneType);
    }
}
