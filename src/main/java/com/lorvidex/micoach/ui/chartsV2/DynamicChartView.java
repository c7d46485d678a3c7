/*
 * Shows a workout's recorded data as a header row of stats cells above one or more charts, and
 * adapts both to the screen orientation. setData (or onConfigurationChanged once data exists) runs
 * prepareScreen, which sets the button margins, rebuilds the duration and distance header cells,
 * then tears down and rebuilds the charts. In portrait each chart type gets its own ChartView. In
 * landscape one ChartView draws every type and each type also gets a checkable header cell, whose
 * toggles come back through onCheckedChanged. The fit-to-data button switches the scaling mode
 * shared by all charts, and drag positions are passed in through displayDragPoint to update the
 * header values.
 */
package com.lorvidex.micoach.ui.chartsV2;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.chartsV2.model.WorkoutChartData;
import com.lorvidex.micoach.ui.chartsV2.model.WorkoutChartPoint;
import com.lorvidex.micoach.ui.chartsV2.model.WorkoutChartTypeInfo;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.ui.components.drawables.BorderDrawableParams;
import com.lorvidex.micoach.ui.components.drawables.LineBorderDrawable;
import com.lorvidex.micoach.ui.components.views.AdidasImageView;
import com.lorvidex.micoach.ui.inworkout.cardio.InWorkoutValueViewCallback;
import com.lorvidex.micoach.ui.inworkout.cardio.controls.InWorkoutValueView;
import com.lorvidex.micoach.ui.inworkout.model.StatsDataType;
import com.lorvidex.micoach.ui.inworkout.model.statsitem.ChartsDefaultStatsDataItem;
import com.lorvidex.micoach.ui.inworkout.model.statsitem.ChartsStatsDataItem;
import com.lorvidex.micoach.ui.inworkout.model.statsitem.StatsDataItem;
import com.lorvidex.micoach.utils.UnitFormatter;

import java.util.ArrayList;
import java.util.List;

public class DynamicChartView extends LinearLayout implements View.OnClickListener,
        InWorkoutValueViewCallback {

    /**
     * Ids handed to each checkable stats item so that onCheckedChanged can map the callback back
     * to a chart type.
     */
    private static final int CHECKBOX_PACE_CALLBACK_ID = 1;
    private static final int CHECKBOX_SPEED_CALLBACK_ID = 2;
    private static final int CHECKBOX_ALTITUDE_CALLBACK_ID = 3;
    private static final int CHECKBOX_HEART_RATE_CALLBACK_ID = 4;
    private static final int CHECKBOX_STRIDE_RATE_CALLBACK_ID = 5;
    /**
     * Portrait stacks heart rate first; landscape leads with pace or speed. The order decides
     * which type becomes visible by default when none matches the coaching method.
     */
    private static final int[] PORTRAIT_ORDER = new int[] {ChartOrderType.HEART_RATE, ChartOrderType.PACE_SPEED, ChartOrderType.ALTITUDE};
    private static final int[] LANDSCAPE_ORDER = new int[] {
            ChartOrderType.PACE_SPEED,
            ChartOrderType.ALTITUDE,
            ChartOrderType.HEART_RATE
    };

    private LinearLayout chartsViews;
    private LinearLayout statsViews;
    private AdidasImageView fitToDataBtn;
    private ChartDragView dragView;

    /**
     * Scaling mode given to every new ChartView, so charts rebuilt after a rotation keep the mode
     * the user last chose.
     */
    private int workoutChartMode = WorkoutChartMode.SCALE_TO_ZONES;
    private int borderWidth;
    private int orientation;

    private String elevation;
    private String ascent;
    private WorkoutChartSnackNotificationListener snackListener;
    private WorkoutChartData workoutChartData;

    /**
     * Built once by prepareInfoLists from the two orders. Each list holds its own info objects, so
     * the visibility flags in one list are separate from those in the other. Checkbox toggles read
     * and write statsInfoList only.
     */
    private List<WorkoutChartTypeInfo> workoutChartTypeInfoList;
    private List<WorkoutChartTypeInfo> statsInfoList;

    /**
     * The ChartViews now attached to chartsViews: one per type in portrait, a single view in
     * landscape.
     */
    private List<ChartView> chartViewList = new ArrayList<>();
    /**
     * Header stats cells keyed by WorkoutChartStatsType, so drag updates can find a cell by its
     * stats type.
     */
    private SparseArray<InWorkoutValueView> statsViewHashMap = new SparseArray<>();

    public DynamicChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DynamicChartView(Context context) {
        this(context, null);
    }

    public DynamicChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The lookups below rely on R.layout.dynamic_chartview having been inflated into this view
     * first. The button icon is set here from the default SCALE_TO_ZONES mode.
     */
    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.dynamic_chartview, this);

        chartsViews = (LinearLayout) findViewById(R.id.dynamic_chartview_charts);
        statsViews = (LinearLayout) findViewById(R.id.dynamic_chartview_stats);
        fitToDataBtn = (AdidasImageView) findViewById(R.id.dynamic_chartview_fit_to_data);
        dragView = (ChartDragView) findViewById(R.id.chart_drag_control);

        fitToDataBtn.setOnClickListener(this);

        Resources res = getResources();
        borderWidth = res.getDimensionPixelSize(R.dimen.chart_stats_border_width);
        ascent = res.getString(R.string.workout_summary_stats_ascent);
        elevation = res.getString(R.string.unit_uppercase_elevation);

        refreshFitToDataBtn();
        addPressEffectToFitToDataButton(context, res, fitToDataBtn);
    }

    /**
     * The ripple is circular and sized to the button dimension, and it is laid on as a foreground
     * so the button's own image stays as it is.
     */
    private void addPressEffectToFitToDataButton(Context context, Resources res, AdidasImageView btn) {
        int rippleColor = UIHelper.getColor(context, R.color.grey_ripple_with_transparency);
        int size = res.getDimensionPixelSize(R.dimen.chart_fit_to_data_button_size);
        Drawable btnForegroundRipple = RippleHelper.createCircularRipple(size, rippleColor);

        btn.setForegroundDrawable(btnForegroundRipple);
    }

    /**
     * Must be called before any other public method that reads workoutChartData, because it is the
     * only place that field is set.
     */
    public void setData(WorkoutChartData workoutChartData, WorkoutChartSnackNotificationListener snackListener, int orientation) {
        this.workoutChartData = workoutChartData;
        this.orientation = orientation;
        this.snackListener = snackListener;

        prepareScreen();
    }

    /**
     * Header cells come before charts on purpose: in landscape, prepareChartView appends a cell
     * per chart type after duration and distance.
     */
    private void prepareScreen() {
        setFitToDataMargins();
        setHeaderStatsData();
        addAndDrawCharts();
    }

    // Statistics section
    private void setHeaderStatsData() {
        // Both the cell views and the key map are cleared, so a rotation starts the header from
        // scratch. Without this, rebuilding would leave duplicate cells.
        statsViews.removeAllViews();
        statsViewHashMap.clear();

        // Duration is always the first cell, so it gets index 0 and no left border.
        addStatsView(new ChartsDefaultStatsDataItem(-1, -1, R.string.settings_metrics_duration,
                StatsDataType.Duration, workoutChartData.getStatsTotalWorkoutDurationSecs()), WorkoutChartStatsType.DURATION);

        // Distance only appears when the data has it, so the landscape per-type cells then start
        // at index 1 instead of 2.
        if (workoutChartData.hasDistance()) {
            addStatsView(new ChartsDefaultStatsDataItem(UnitFormatter.getUnitResId(5, workoutChartData.isDistanceMetric()), -1,
                            R.string.home_workout_distance, StatsDataType.Distance, workoutChartData.getStatsTotalDistance()),
                            WorkoutChartStatsType.DISTANCE);
        }
    }

    /**
     * Builds the checkable header item for one chart type. Its checked state starts from the
     * type's visible flag, and callback ids tie it back to onCheckedChanged. Any type not handled
     * by the switch gives null.
     */
    private ChartsStatsDataItem getStatsDataItemByChartType(WorkoutChartData workoutChartData, WorkoutChartTypeInfo chartTypeInfo) {
        ChartsStatsDataItem dataItem = null;
        boolean isDistanceMetric = workoutChartData.isDistanceMetric();

        switch (chartTypeInfo.getWorkoutChartType()) {
            // Only pace uses the longer constructor, which also passes the data's minimum pace
            // value for charts plus a false flag.
            case WorkoutChartType.PACE:
                dataItem = new ChartsStatsDataItem(
                        R.string.settings_metrics_pace,
                        getDrawableForCoachingType(workoutChartData, CoachingMethod.PACE),
                        UnitFormatter.getUnitResId(3, isDistanceMetric),
                        StatsDataType.AvgPace,
                        workoutChartData.getStatsAvgPace(),
                        this,
                        CHECKBOX_PACE_CALLBACK_ID,
                        chartTypeInfo.isVisible(),
                        workoutChartData.
                                getProperMinPaceValueForCharts(),
                        false);
                break;
            case WorkoutChartType.SPEED:
                dataItem = new ChartsStatsDataItem(
                        UnitFormatter.getUnitResId(4, isDistanceMetric),
                        getDrawableForCoachingType(workoutChartData, CoachingMethod.PACE),
                        R.string.settings_metrics_speed,
                        StatsDataType.AvgSpeed,
                        workoutChartData.getStatsAvgSpeed(),
                        this,
                        CHECKBOX_SPEED_CALLBACK_ID,
                        chartTypeInfo.isVisible());
                break;
            // Altitude's total is the gain, labelled as ascent. setValueToStatsView later swaps
            // the label to elevation while a point is being dragged.
            case WorkoutChartType.ALTITUDE:
                dataItem = new ChartsStatsDataItem(
                        R.string.workout_summary_stats_ascent,
                        R.drawable.ic_graph_elevation,
                        UnitFormatter.getUnitResId(8, isDistanceMetric),
                        StatsDataType.Altitude,
                        workoutChartData.getStatsAltitudeGain(),
                        this,
                        CHECKBOX_ALTITUDE_CALLBACK_ID,
                        chartTypeInfo.isVisible());
                break;
            case WorkoutChartType.HEART_RATE:
                dataItem = new ChartsStatsDataItem(
                        R.string.settings_metrics_heart_rate,
                        getDrawableForCoachingType(workoutChartData, CoachingMethod.HR),
                        UnitFormatter.getUnitResId(1),
                        StatsDataType.AvgHeartRate,
                        workoutChartData.getStatsAvgHrm(),
                        this,
                        CHECKBOX_HEART_RATE_CALLBACK_ID,
                        chartTypeInfo.isVisible());
                break;
            case WorkoutChartType.STRIDE_RATE:
                dataItem = new ChartsStatsDataItem(
                        UnitFormatter.getUnitResId(2),
                        R.drawable.ic_line_pace,
                        R.string.workout_summary_stats_avg_stride_rate,
                        StatsDataType.AvgStride,
                        workoutChartData.getStatsAvgStride(),
                        this,
                        CHECKBOX_STRIDE_RATE_CALLBACK_ID,
                        chartTypeInfo.isVisible());
                break;
        }

        return dataItem;
    }

    /**
     * Chooses the line icon for a metric. With showHrAndPaceOrSpeed false every metric gets
     * ic_line_pace. Otherwise the metric matching the workout's coaching method gets ic_line_pace
     * and any other gets ic_line_hrm.
     */
    @DrawableRes
    private int getDrawableForCoachingType(WorkoutChartData workoutChartData, CoachingMethod type) {
        if (!workoutChartData.showHrAndPaceOrSpeed()) {
            return R.drawable.ic_line_pace;
        }

        return type.getValue() == workoutChartData.getCoachingMethodUsedInWorkout()
                ? R.drawable.ic_line_pace
                : R.drawable.ic_line_hrm;
    }

    /**
     * statsViewsIdx is the number of cells already added. Only cells after the first draw a left
     * border, so neighbouring cells share a single divider line and the row has no outer left
     * edge.
     */
    private LineBorderDrawable createBorderDrawable(int statsViewsIdx) {
        BorderDrawableParams.Builder builder = new BorderDrawableParams.Builder();
        builder.setDrawBottomBorder(true);
        builder.setDrawTopBorder(true);
        builder.setDrawLeftBorder(statsViewsIdx > 0);
        // Black with alpha adjusted by 0.1 gives a faint divider colour.
        builder.setBorderColor(UIHelper.adjustAlpha(Color.BLACK, 0.1f));
        builder.setBorderWidth(borderWidth);
        return new LineBorderDrawable(builder.build());
    }

    private void addStatsView(StatsDataItem item, @WorkoutChartStatsType int statsType) {
        InWorkoutValueView valueView = new InWorkoutValueView(getContext());
        // The text size depends on orientation, which is why the header is rebuilt whenever the
        // orientation changes.
        valueView.setTextSize(getResources().getDimension(isLandscapeOrientation() ?
                R.dimen.chart_stats_text_size_landscape : R.dimen.chart_stats_text_size_portrait));
        valueView.setData(item);

        int margin = getResources().getDimensionPixelSize(R.dimen.material_small_margin);
        valueView.setMarginLayout(0, margin, 0, margin);
        // Zero width with weight 1 splits the row evenly. For example, three cells each take a
        // third, whatever their text length.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);

        // The index is read before put. If a stats type were added twice, the SparseArray entry
        // would be replaced, the size would not grow, and the next cell would get the same border
        // index.
        UIHelper.setBackgroundDrawable(createBorderDrawable(statsViewHashMap.size()), valueView);
        statsViewHashMap.put(statsType, valueView);
        statsViews.addView(valueView, layoutParams);
    }

    // Charts section
    private void addAndDrawCharts() {
        // Old charts are destroyed before the list is cleared; after clear() there is no reference
        // left to call destroy on.
        destroy();
        chartViewList.clear();
        chartsViews.removeAllViews();

        // The lists are built only on the first draw, so visibility toggled by the user survives
        // later rotations.
        if (workoutChartTypeInfoList == null) {
            prepareInfoLists();
        }

        checkIfIsFitToDataVisible();
        prepareChartViews();
    }

    private void prepareInfoLists() {
        workoutChartTypeInfoList = createChartInfoForOrder(PORTRAIT_ORDER);
        statsInfoList = createChartInfoForOrder(LANDSCAPE_ORDER);
    }

    /**
     * Adds at most one entry per order slot and only when the data supports it. An entry starts
     * visible when its type matches the coaching method used in the workout.
     */
    private List<WorkoutChartTypeInfo> createChartInfoForOrder(int[] order) {
        List<WorkoutChartTypeInfo> chartTypeList = new ArrayList<>();
        int coachingMethodUsedInWorkout = workoutChartData.getCoachingMethodUsedInWorkout();

        for (int i = 0; i < order.length; i++) {
            switch (order[i]) {
                case ChartOrderType.HEART_RATE:
                    if (workoutChartData.showHeartRateChart()) {
                        chartTypeList.add(new WorkoutChartTypeInfo(WorkoutChartType.HEART_RATE,
                                isCoachingMethodEqualsChartType(WorkoutChartType.HEART_RATE, coachingMethodUsedInWorkout)));
                    }
                    break;
                case ChartOrderType.PACE_SPEED:
                    // Pace and speed share one slot and are skipped entirely for invalid speed or
                    // when isSfWorkout is true.
                    if (!workoutChartData.isSpeedValid() || workoutChartData.isSfWorkout()) {
                        break;
                    }

                    // Velocity mode 1 gives a pace chart and mode 2 a speed chart, and each needs
                    // zone bounds data. Any other mode adds nothing for this slot.
                    switch (workoutChartData.getVelocityMode()) {
                        case 1:
                            if (workoutChartData.getWorkoutChartZoneData().hasPaceBoundsData()) {
                                chartTypeList.add(new WorkoutChartTypeInfo(WorkoutChartType.PACE,
                                        isCoachingMethodEqualsChartType(WorkoutChartType.PACE, coachingMethodUsedInWorkout)));
                            }
                            break;
                        case 2:
                            // Speed is checked against the PACE coaching method, so a pace-coached
                            // workout shows its speed chart by default.
                            if (workoutChartData.getWorkoutChartZoneData().hasSpeedBoundsData()) {
                                chartTypeList.add(new WorkoutChartTypeInfo(WorkoutChartType.SPEED,
                                        isCoachingMethodEqualsChartType(WorkoutChartType.PACE, coachingMethodUsedInWorkout)));
                            }
                            break;
                    }
                    break;
                case ChartOrderType.ALTITUDE:
                    if (workoutChartData.isAltitudeValid()) {
                        chartTypeList.add(new WorkoutChartTypeInfo(WorkoutChartType.ALTITUDE,
                                isCoachingMethodEqualsChartType(WorkoutChartType.ALTITUDE, coachingMethodUsedInWorkout)));
                    }
                    break;
            }
        }

        Boolean isVisibilitySet = false;

        for (WorkoutChartTypeInfo chartTypeInfo : chartTypeList) {
            if (chartTypeInfo.isVisible()) {
                isVisibilitySet = true;
                break;
            }
        }

        // Makes sure at least one chart starts visible. For example, with no coaching match and
        // the landscape order, the pace or speed entry becomes visible (or altitude if that slot
        // was skipped). An empty list is left empty.
        if (!isVisibilitySet && !chartTypeList.isEmpty()) {
            chartTypeList.get(0).setVisible(true);
        }

        return chartTypeList;
    }

    /**
     * False when the chart type has no coaching method, so such a type never starts visible on its
     * own.
     */
    private boolean isCoachingMethodEqualsChartType(@WorkoutChartType int wortkoutChartType, int coachingMethodUsedInWorkout) {
        CoachingMethod coachingMethod = WorkoutChartLayerFactory.convertChartTypeToCoachingMethod(wortkoutChartType);
        return coachingMethod != null && coachingMethod.getValue() == coachingMethodUsedInWorkout;
    }

    /**
     * Takes the orientation as an argument instead of overriding View's configuration callback.
     * Before setData it only records the orientation, and the next setData uses it.
     */
    public void onConfigurationChanged(int orientation) {
        this.orientation = orientation;

        if (workoutChartData != null) {
            prepareScreen();
        }
    }

    private void prepareChartViews() {
        // Landscape draws every type in one chart from statsInfoList. Portrait builds a per-type
        // list from the helper for each entry and gives each its own chart.
        if (isLandscapeOrientation()) {
            prepareChartView(statsInfoList);
        } else {
            for (WorkoutChartTypeInfo chartTypeInfo : workoutChartTypeInfoList) {
                prepareChartView(WorkoutChartLayerFactoryHelper.prepareChartTypeList(chartTypeInfo));
            }
        }
    }

    private void prepareChartView(List<WorkoutChartTypeInfo> infoList) {
        ChartView chart = new ChartView(getContext());
        chart.setData(workoutChartData, infoList, workoutChartMode, orientation);
        // Zero height with weight 1 makes stacked portrait charts share the height evenly.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
        chartsViews.addView(chart, layoutParams);
        chartViewList.add(chart);

        // Only landscape adds per-type cells, so the checkboxes exist only in landscape, after the
        // duration and distance cells.
        if (isLandscapeOrientation()) {
            for (WorkoutChartTypeInfo chartTypeInfo : infoList) {
                addStatsView(getStatsDataItemByChartType(workoutChartData, chartTypeInfo),
                        WorkoutChartLayerFactoryHelper.convertChartTypeToStatsType(chartTypeInfo.getWorkoutChartType()));
            }
        }
    }

    // 'Fit to data' section
    private void fitToDataClicked() {
        // Flips between the two scaling modes; for example, SCALE_TO_FIT becomes SCALE_TO_ZONES.
        workoutChartMode = workoutChartMode == WorkoutChartMode.SCALE_TO_ZONES ? WorkoutChartMode.SCALE_TO_FIT : WorkoutChartMode.SCALE_TO_ZONES;

        refreshFitToDataBtn();

        if (!chartViewList.isEmpty()) {
            for (ChartView chartView : chartViewList) {
                chartView.changeWorkoutChartMode(workoutChartMode);
            }
        }
    }

    private void setFitToDataMargins() {
        // Assumes the button's parent gives it margin layout parameters; the cast fails otherwise.
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) fitToDataBtn.getLayoutParams();
        Resources res = getResources();

        boolean isLandscape = isLandscapeOrientation();
        int topMarginPixels = res.getDimensionPixelSize(R.dimen.material_tiny_margin);
        int rightMarginPixels = res.getDimensionPixelSize(isLandscape ? R.dimen.material_above_huge_margin : R.dimen.material_normal_margin);

        // Margins are set, and layout requested, only when they differ, so rebuilding without a
        // rotation does not trigger a layout pass.
        if (marginLayoutParams.topMargin != topMarginPixels || marginLayoutParams.rightMargin != rightMarginPixels) {
            marginLayoutParams.setMargins(0, topMarginPixels, rightMarginPixels, 0);
            fitToDataBtn.requestLayout();
        }
    }

    private void checkIfIsFitToDataVisible() {
        // Button visibility is decided from the portrait-order list and the current orientation.
        // It is rechecked after each draw and each visibility toggle.
        UIHelper.setViewVisibility(fitToDataBtn, WorkoutChartLayerFactoryHelper.canScaleToZones(workoutChartTypeInfoList, orientation));
    }

    private void refreshFitToDataBtn() {
        // The icon shows the mode a press would switch to: ic_resize_out while scaling to zones.
        fitToDataBtn.setImageResource(workoutChartMode == WorkoutChartMode.SCALE_TO_ZONES ? R.drawable.ic_resize_out : R.drawable.ic_resize_in);
    }

    // View callbacks
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dynamic_chartview_fit_to_data:
                fitToDataClicked();
                break;
        }
    }

    /**
     * Releases each chart in the list. The list itself is not cleared here; addAndDrawCharts
     * clears it.
     */
    public void destroy() {
        for (ChartView chartView : chartViewList) {
            chartView.destroy();
        }
    }

    @Override
    public boolean onCheckedChanged(int checkId, boolean value) {
        @WorkoutChartType int workoutChartType = getWorkoutTypeFromCallBackId(checkId);
        // Turning a chart on is always allowed. Turning it off is allowed only if another type in
        // statsInfoList stays visible.
        boolean canChangeBeMade = value || checkIfVisibilityChangeCanBeMade(workoutChartType, false);

        if (canChangeBeMade) {
            changeChartVisibility(workoutChartType, value);
        } else if (snackListener != null) {
            String msg = getContext().getString(R.string.workouts_charts_notification_at_least_one_metric_needs_to_stay_selected);
            snackListener.showSnackNotification(msg, false);
        }

        // The result tells the caller whether the change was applied. When false, the snack
        // message explains the refusal, if a listener was given.
        return canChangeBeMade;
    }

    @WorkoutChartType
    private int getWorkoutTypeFromCallBackId(int checkId) {
        @WorkoutChartType int workoutChartType;

        switch (checkId) {
            case CHECKBOX_ALTITUDE_CALLBACK_ID:
                workoutChartType = WorkoutChartType.ALTITUDE;
                break;
            case CHECKBOX_HEART_RATE_CALLBACK_ID:
                workoutChartType = WorkoutChartType.HEART_RATE;
                break;
            case CHECKBOX_PACE_CALLBACK_ID:
                workoutChartType = WorkoutChartType.PACE;
                break;
            case CHECKBOX_SPEED_CALLBACK_ID:
                workoutChartType = WorkoutChartType.SPEED;
                break;
            case CHECKBOX_STRIDE_RATE_CALLBACK_ID:
                workoutChartType = WorkoutChartType.STRIDE_RATE;
                break;
            // Unknown ids fall back to PACE.
            default:
                workoutChartType = WorkoutChartType.PACE;
                break;
        }

        return workoutChartType;
    }

    /**
     * Counts the types that would be visible after the change. For example, with [PACE visible,
     * ALTITUDE hidden, HEART_RATE hidden] and PACE turned off, the count is 0, so the change is
     * refused.
     */
    private boolean checkIfVisibilityChangeCanBeMade(@WorkoutChartType int workoutChartType, boolean isVisible) {
        int visibleCharts = 0;

        for (WorkoutChartTypeInfo chartTypeInfo : statsInfoList) {
            if (chartTypeInfo.getWorkoutChartType() == workoutChartType) {
                if (isVisible) {
                    visibleCharts++;
                }
            } else if (chartTypeInfo.isVisible()) {
                visibleCharts++;
            }
        }

        return visibleCharts > 0;
    }

    private void changeChartVisibility(@WorkoutChartType int workoutChartType, boolean isVisible) {
        for (WorkoutChartTypeInfo chartTypeInfo : statsInfoList) {
            if (chartTypeInfo.getWorkoutChartType() == workoutChartType) {
                chartTypeInfo.setVisible(isVisible);
            }
        }

        // The button is rechecked first; then only a single landscape chart is told to redraw.
        // Portrait charts, which are built from their own lists, are not refreshed here.
        checkIfIsFitToDataVisible();
        refreshChartTypesVisibility();
    }

    private void refreshChartTypesVisibility() {
        // A single chart view means the landscape layout, where one chart draws every type from
        // statsInfoList.
        if (chartViewList.size() == 1) {
            chartViewList.get(0).refreshChartTypesVisibility(statsInfoList);
        }
    }

    // Other methods

    public List<ChartView> getChartViews() {
        // Returns the live internal list, so callers see charts added or removed by later
        // rebuilds.
        return chartViewList;
    }

    public void displayDragPoint(WorkoutChartPoint point, long secondsFromStart) {
        refreshStatsViewsToDraggedValue(point, secondsFromStart);
    }

    /**
     * A null point restores totals and averages; otherwise the header shows the values at the
     * dragged position.
     */
    private void refreshStatsViewsToDraggedValue(WorkoutChartPoint point, long secondsFromStart) {
        refreshDuration(point, secondsFromStart);

        if (workoutChartData.hasDistance()) {
            refreshStatsView(WorkoutChartStatsType.DISTANCE, point);
        }

        if (isLandscapeOrientation()) {
            // The landscape header cells are keyed by stats type, so walking the portrait-order
            // list reaches the same cells regardless of order. Types without a cell are skipped by
            // refreshStatsView.
            for (WorkoutChartTypeInfo chartTypeInfo : workoutChartTypeInfoList) {
                refreshStatsView(WorkoutChartLayerFactoryHelper.convertChartTypeToStatsType(chartTypeInfo.getWorkoutChartType()), point);
            }
        } else {
            // In portrait there are no per-type header cells, so each chart shows the dragged
            // values itself.
            if (!chartViewList.isEmpty()) {
                for (ChartView chartView : chartViewList) {
                    chartView.displayDragPointStats(point);
                }
            }
        }
    }

    private void refreshStatsView(@WorkoutChartStatsType int statsType, WorkoutChartPoint point) {
        // The cell may be absent, for example distance when the data has none, or per-type cells
        // in portrait.
        InWorkoutValueView statsValueView = statsViewHashMap.get(statsType);

        if (statsValueView != null) {
            setValueToStatsView(statsValueView, statsType, point);
        }
    }

    private void refreshDuration(WorkoutChartPoint point, long secondsFromStart) {
        InWorkoutValueView statsValueView = statsViewHashMap.get(WorkoutChartStatsType.DURATION);

        if (statsValueView != null) {
            // Duration comes from the given seconds rather than from the point, and the total
            // workout time is shown when no point is dragged.
            statsValueView.setValue(point == null ? workoutChartData.getStatsTotalWorkoutDurationSecs() : secondsFromStart);
        }
    }

    private void setValueToStatsView(InWorkoutValueView statsValueView, @WorkoutChartStatsType int statsType, WorkoutChartPoint point) {
        switch (statsType) {
            case WorkoutChartStatsType.DISTANCE:
                statsValueView.setValue(point == null ? workoutChartData.getStatsTotalDistance() : point.getDistance(workoutChartData.isDistanceMetric()));
                break;
            case WorkoutChartStatsType.HEART_RATE:
                statsValueView.setValue(point == null ? workoutChartData.getStatsAvgHrm() : point.getHeartRate());
                break;
            case WorkoutChartStatsType.PACE:
                // Pace alone passes a second argument, true only while a point is dragged.
                statsValueView.setValue(point == null ? workoutChartData.getStatsAvgPace() : point.getPace(), point != null);
                break;
            case WorkoutChartStatsType.SPEED:
                statsValueView.setValue(point == null ? workoutChartData.getStatsAvgSpeed() : point.getSpeed());
                break;
            case WorkoutChartStatsType.ALTITUDE:
                statsValueView.setValue(point == null ? workoutChartData.getStatsAltitudeGain() : point.getAltitude());
                // The label is swapped together with the value: ascent for the total gain,
                // elevation for a point's altitude.
                statsValueView.setDescription(point == null ? ascent : elevation);
                break;
            case WorkoutChartStatsType.STRIDE_RATE:
                statsValueView.setValue(point == null ? workoutChartData.getStatsAvgStride() : point.getStrideRate());
                break;
            case WorkoutChartStatsType.DURATION:
                statsValueView.setValue(point == null ? workoutChartData.getStatsTotalWorkoutDurationSecs() : point.getSecondsFromStart());
                break;
        }
    }

    /**
     * Compares against the orientation stored by setData or onConfigurationChanged, not the
     * current resources configuration.
     */
    private boolean isLandscapeOrientation() {
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public ChartDragView getDragView() {
        return dragView;
    }
}
