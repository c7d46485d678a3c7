/*
 * Lays out one workout chart: a LayerView holding the drawn layers, plus a stats header that
 * differs by orientation. setData stores the chart data, the list of chart types, the chart mode
 * and the orientation. prepareScreen then colours the landscape labels, fills the header for the
 * orientation and asks the layer factory for layers, which the LayerView prepares asynchronously
 * and draws. In portrait the header is one value view showing the first listed type's average, or
 * the dragged point's value through displayDragPointStats; in landscape it is two unit labels for
 * the visible types. Mode changes and visibility changes rebuild the layers from the stored state.
 */
package com.lorvidex.micoach.ui.chartsV2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.chartsV2.layers.AbstractLayer;
import com.lorvidex.micoach.ui.chartsV2.layers.OnChartLayerDataReadyListener;
import com.lorvidex.micoach.ui.chartsV2.model.WorkoutChartData;
import com.lorvidex.micoach.ui.chartsV2.model.WorkoutChartPoint;
import com.lorvidex.micoach.ui.chartsV2.model.WorkoutChartTypeInfo;
import com.lorvidex.micoach.ui.components.AdidasNewTextView;
import com.lorvidex.micoach.ui.inworkout.cardio.controls.InWorkoutValueView;
import com.lorvidex.micoach.ui.inworkout.model.StatsDataType;
import com.lorvidex.micoach.ui.inworkout.model.statsitem.ChartsDefaultStatsDataItem;
import com.lorvidex.micoach.ui.inworkout.model.statsitem.StatsDataItem;
import com.lorvidex.micoach.utils.UnitFormatter;

import java.util.List;

public class ChartView extends LinearLayout {

	private WorkoutChartData workoutChartData;
	private List<WorkoutChartTypeInfo> infoTypeList;

	private InWorkoutValueView valueViewPortrait;
	private AdidasNewTextView leftStatsValueView;
	private AdidasNewTextView rightStatsValueView;
	private LayerView layerView;

	/**
	 * Compared with Configuration.ORIENTATION_PORTRAIT; any other value takes the landscape path.
	 */
	private int orientation;
	/**
	 * Requested mode; drawLayerView replaces it with mode 2 when the types cannot be scaled to
	 * zones.
	 */
	private @WorkoutChartMode int workoutChartMode;

	public ChartView(Context context) {
		this(context, null);
	}

	public ChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		inflate(context, R.layout.chartview_layout, this);
		valueViewPortrait = (InWorkoutValueView) findViewById(R.id.chartview_layout_value_view_portrait);
		leftStatsValueView = (AdidasNewTextView) findViewById(R.id.chartview_layout_value_view_landscape_left);
		rightStatsValueView = (AdidasNewTextView) findViewById(R.id.chartview_layout_value_view_landscape_right);
		layerView = (LayerView) findViewById(R.id.chartview_layout_layerview);
	}

	public void setData(WorkoutChartData workoutChartData, List<WorkoutChartTypeInfo> infoTypeList,
			@WorkoutChartMode int workoutChartMode, int orientation) {
		this.workoutChartData = workoutChartData;
		this.infoTypeList = infoTypeList;
		this.workoutChartMode = workoutChartMode;
		this.orientation = orientation;
		prepareScreen();
	}

	private @ColorInt int getTextColor(CoachingMethod coachingMethod) {
		int colorRes = R.color.chart_text_color_primary;
		// The secondary colour applies only when heart rate and pace or speed are shown together
		// and this label's method differs from the workout's coaching method; otherwise both
		// labels use the primary colour.
		if (workoutChartData.showHrAndPaceOrSpeed()) {
			if (coachingMethod.getValue() != workoutChartData.getCoachingMethodUsedInWorkout()) {
				colorRes = R.color.chart_text_color_secondary;
			}
		}
		return UIHelper.getColor(getContext(), colorRes);
	}

	private void prepareScreen() {
		// The left label belongs to pace or speed and the right label to heart rate, matching
		// setLandscapeStatsHeader.
		leftStatsValueView.setTextColor(getTextColor(CoachingMethod.PACE));
		rightStatsValueView.setTextColor(getTextColor(CoachingMethod.HR));

		if (isPortraitOrientation()) {
			setPortraitStatsHeader(null);
		} else {
			setLandscapeStatsHeader();
		}

		drawLayerView();
	}

	// in landscape, display the value type in line (show only visible)
	private void setLandscapeStatsHeader() {
		if (workoutChartData != null) {
			// All three views are hidden first, so only labels of visible types end up shown.
			UIHelper.setViewVisibility(false, valueViewPortrait, leftStatsValueView, rightStatsValueView);

			for (WorkoutChartTypeInfo info : infoTypeList) {
				if (info.isVisible()) {
					switch (info.getWorkoutChartType()) {
						case WorkoutChartType.HEART_RATE:
							rightStatsValueView.setText(UnitFormatter.getUnitAsString(1));
							UIHelper.setViewVisibility(rightStatsValueView, true);
							break;
						// Speed and pace share the left label; if both are visible, the one later
						// in the list sets the text.
						case WorkoutChartType.SPEED:
							leftStatsValueView.setText(UnitFormatter.getUnitAsString(4,
									workoutChartData.isDistanceMetric()));
							UIHelper.setViewVisibility(leftStatsValueView, true);
							break;
						case WorkoutChartType.PACE:
							leftStatsValueView.setText(UnitFormatter.getUnitAsString(3,
									workoutChartData.isDistanceMetric()));
							UIHelper.setViewVisibility(leftStatsValueView, true);
							break;
					}
				}
			}
		}
	}

	@SuppressLint("RtlHardcoded")
	private void setPortraitStatsHeader(WorkoutChartPoint draggedChartPoint) {
		// Only the landscape labels are hidden here; the portrait value view is made visible below
		// once an item is built and otherwise keeps its previous visibility.
		UIHelper.setViewVisibility(false, leftStatsValueView, rightStatsValueView);
		if (workoutChartData != null && infoTypeList != null && !infoTypeList.isEmpty()) {
			boolean isDistanceMetric = workoutChartData.isDistanceMetric();

			// we only need one type of info
			StatsDataItem statsDataItem = null;
			int typePosition = 0;
			// Only the first entry is used, whether or not it is marked visible; a type outside
			// the five cases leaves the item null and the value view untouched.
			int workoutChartType = infoTypeList.get(typePosition).getWorkoutChartType();
			switch (workoutChartType) {
				case WorkoutChartType.HEART_RATE:
					// A null point shows the whole-workout statistic, and a point shows the value
					// at the dragged position.
					statsDataItem = new ChartsDefaultStatsDataItem(UnitFormatter.getUnitResId(1),
							R.string.settings_metrics_heart_rate, StatsDataType.AvgHeartRate)
							.setValue(draggedChartPoint == null ? workoutChartData.getStatsAvgHrm()
									: (float) draggedChartPoint.getHeartRate());
					break;
				case WorkoutChartType.SPEED:
					statsDataItem = new ChartsDefaultStatsDataItem(UnitFormatter.getUnitResId(4, isDistanceMetric),
							R.string.settings_metrics_speed, StatsDataType.AvgSpeed)
							.setValue(draggedChartPoint == null ? workoutChartData.getStatsAvgSpeed()
									: draggedChartPoint.getSpeed());
					break;
				case WorkoutChartType.PACE:
					// Pace also gets the minimum pace value for charts and a flag that is true
					// only while a dragged point is shown.
					statsDataItem = new ChartsDefaultStatsDataItem(UnitFormatter.getUnitResId(3, isDistanceMetric),
							R.string.settings_metrics_pace, StatsDataType.AvgPace, workoutChartData.getProperMinPaceValueForCharts(),
							draggedChartPoint != null)
							.setValue(draggedChartPoint == null ? workoutChartData.getStatsAvgPace()
									: draggedChartPoint.getPace());
					break;
				case WorkoutChartType.ALTITUDE:
					// The label switches with the drag: the ascent string goes with the altitude
					// gain, and the elevation string goes with the point's altitude.
					statsDataItem = new ChartsDefaultStatsDataItem(UnitFormatter.getUnitResId(8, isDistanceMetric),
							draggedChartPoint == null ? R.string.workout_summary_stats_ascent : R.string.unit_uppercase_elevation, StatsDataType.Altitude)
							.setValue(draggedChartPoint == null ? workoutChartData.getStatsAltitudeGain()
									: (float) draggedChartPoint.getAltitude());
					break;
				case WorkoutChartType.STRIDE_RATE:
					statsDataItem = new ChartsDefaultStatsDataItem(UnitFormatter.getUnitResId(2),
							R.string.workout_summary_stats_avg_stride_rate, StatsDataType.AvgStride)
							.setValue(draggedChartPoint == null ? workoutChartData.getStatsAvgStride()
									: (float) draggedChartPoint.getStrideRate());
					break;
			}

			if (statsDataItem != null) {
				UIHelper.setViewVisibility(valueViewPortrait, true);
				valueViewPortrait.setData(statsDataItem);
			}
		}
	}

	private @WorkoutChartMode int getWorkoutChartMode() {
		// without zone scaling, fall back to chart mode 2
		return WorkoutChartLayerFactoryHelper.canScaleToZones(infoTypeList, orientation) ? workoutChartMode : 2;
	}

	private void drawLayerView() {
		if (workoutChartData != null) {
			OnChartLayerDataReadyListener onChartLayerDataReadyListener = null;
			Context context = getContext();
			// The hosting context receives layer-ready callbacks only if it implements the
			// listener; otherwise null is passed to the factory.
			if (context instanceof OnChartLayerDataReadyListener) {
				onChartLayerDataReadyListener = (OnChartLayerDataReadyListener) context;
			}
			List<AbstractLayer> layers = WorkoutChartLayerFactory.prepareChartLayersForChartType(onChartLayerDataReadyListener, context,
					workoutChartData, infoTypeList, getWorkoutChartMode(), orientation);
			// Set first, so prepareAsyncAndDraw works on the newly built layers.
			layerView.setLayers(layers);
			layerView.prepareAsyncAndDraw();
		}
	}

	public void changeWorkoutChartMode(@WorkoutChartMode int workoutChartMode) {
		// Ignored when zones cannot be scaled, leaving the stored mode and the current layers
		// unchanged.
		if (WorkoutChartLayerFactoryHelper.canScaleToZones(infoTypeList, orientation)) {
			this.workoutChartMode = workoutChartMode;
			drawLayerView();
		}
	}

	public void refreshChartTypesVisibility(List<WorkoutChartTypeInfo> infoTypeList) {
		this.infoTypeList = infoTypeList;
		// Redoes the whole screen, including the layer build, not just the header.
		prepareScreen();
	}

	public void displayDragPointStats(WorkoutChartPoint draggedChartPoint) {
		// The landscape header shows only units, so a dragged point changes nothing there.
		if (isPortraitOrientation()) {
			setPortraitStatsHeader(draggedChartPoint);
		}
	}

	public void destroy() {
		// The null check lets destroy run even when the inflated layout held no view with that id.
		if (layerView != null) {
			layerView.destroy();
		}
	}

	public List<AbstractLayer> getLayers() {
		// Returns the LayerView's current layers, which drawLayerView replaces on each rebuild.
		return layerView.getLayers();
	}

	private boolean isPortraitOrientation() {
		return orientation == Configuration.ORIENTATION_PORTRAIT;
	}

}
