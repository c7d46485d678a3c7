/*
 * Builds a scrollable stats panel by inflating a shared layout, keeping references to a group of
 * circle items and four summary rows, and recording the display size. Subclasses call the display
 * methods to fill each row with a label, a formatted value, a unit string and an icon. Time,
 * calories and pace show the no-data string when their value is not positive. Subclasses also call
 * setSideMargins to pad the four rows horizontally and assign animatedViews; until they do,
 * runAnimation returns without effect.
 */
package com.lorvidex.micoach.ui.home.stats;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.ActivityTrackerHelperMethods;
import com.lorvidex.micoach.client.ui.animations.DecelerateValueAnimator;
import com.lorvidex.micoach.ui.home.AnimationFragment;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;

import java.util.List;

public abstract class WeeklyMonthlyStatsLayout extends HackSwipeToRefreshScrollView implements AnimationFragment {

	/**
	 * Divisor that turns meters into kilometers, e.g. 5250 / 1000 = 5.25.
	 */
	private static final float FROM_METERS_TO_KM = 1000.0f;

	/**
	 * Fraction of the screen width used for each side margin of the summary rows; a
	 * 1080-pixel-wide screen gives 108.
	 */
	protected static final float LEFT_RIGHT_MARGIN_MULTIPLIER = 0.10f;

	protected CircleStatsItemViewGroup circleStatsItemViewGroup;

	protected WeeklyMonthlyStatsItem totalTimeItem;

	protected WeeklyMonthlyStatsItem totalDistanceItem;

	protected WeeklyMonthlyStatsItem totalCaloriesItem;

	protected WeeklyMonthlyStatsItem avgPaceItem;

	/**
	 * Views that runAnimation scales; this class never assigns it, so it stays null until a
	 * subclass does.
	 */
	protected List<View> animatedViews;

	protected int screenWidth;

	protected int screenHeight;

	public WeeklyMonthlyStatsLayout(final Context context) {

		this(context, null, 0);
	}

	public WeeklyMonthlyStatsLayout(final Context context, final AttributeSet attrs) {

		this(context, attrs, 0);
	}

	public WeeklyMonthlyStatsLayout(final Context context, final AttributeSet attrs, final int defStyle) {

		super(context, attrs, defStyle);
		// The one- and two-argument constructors chain here, so every construction path inflates
		// and wires the views.
		init();
	}

	private void init() {
		// Inflation must come first, since setWidgetConnections can only find child views once
		// they are attached to this view.
		inflate(getContext(), R.layout.weekly_statistics_layout, this);
		setWidgetConnections();
		initSizes();
	}

	private void initSizes() {
		Point size = new Point();
		// The cast requires an Activity context; building this view with any other context throws
		// ClassCastException here.
		Activity parent = (Activity) getContext();
		parent.getWindowManager().getDefaultDisplay().getSize(size);

		screenWidth = size.x;
		screenHeight = size.y;
	}

	private void setWidgetConnections() {
		circleStatsItemViewGroup = (CircleStatsItemViewGroup) findViewById(R.id.circleStatsItems);
		totalTimeItem = (WeeklyMonthlyStatsItem) findViewById(R.id.totalTimeItem);
		totalDistanceItem = (WeeklyMonthlyStatsItem) findViewById(R.id.totalDistanceItem);
		totalCaloriesItem = (WeeklyMonthlyStatsItem) findViewById(R.id.totalCaloriesItem);
		avgPaceItem = (WeeklyMonthlyStatsItem) findViewById(R.id.avgPaceItem);
	}

	protected String getString(int stringId) {
		return getResources().getString(stringId);
	}

	protected void displayTotalTimeItem(long totalTime) {
		String totalTimeText;
		// A zero or negative time shows the no-data text, but the unit is still chosen from the
		// same value.
		if (totalTime > 0) {
			totalTimeText = StatsHelper.formatTime(":", totalTime);
		} else {
			totalTimeText = getContext().getString(R.string.workout_summary_no_data);
		}
		totalTimeItem.setData(getString(R.string.latest_workouts_total_time), totalTimeText,
				getString(StatsHelper.getTimeUnitAsResource(totalTime)), R.drawable.total_time_right_align);
	}

	protected void displayTotalDistanceItem(boolean isMetric, long totalDistance) {
		String distanceUnit = getString(isMetric ? R.string.kKilometersAbbrevStr : R.string.kMilesAbbrevStr);
		// Distance has no no-data case, so zero is shown as a formatted zero; e.g. 8047 m becomes
		// 8.047 km, then miles when not metric.
		float totalDistanceInKm = totalDistance / FROM_METERS_TO_KM;
		if (!isMetric) {
			totalDistanceInKm = UtilsMath.kmToMiles(totalDistanceInKm);
		}
		totalDistanceItem.setData(getString(R.string.activity_tracker_total_distance),
				ActivityTrackerHelperMethods.formatDistanceAT(totalDistanceInKm, true), distanceUnit,
				R.drawable.distance_right_align);
	}

	protected void displayTotalCalories(long totalCalories) {
		String totalCaloriesText;
		if (totalCalories > 0) {
			totalCaloriesText = String.valueOf(totalCalories);
		} else {
			totalCaloriesText = getContext().getString(R.string.workout_summary_no_data);
		}
		totalCaloriesItem.setData(getString(R.string.activity_tracker_total_calories), totalCaloriesText,
				getString(R.string.activity_tracker_cals), R.drawable.calories_center);
	}

	protected void displayAvgPace(float avgPace, boolean isMetric) {
		String paceUnit = getString(isMetric ? R.string.kMinPerKilometerAbbrevStr : R.string.kMinPerMileAbbrevStr);
		// Conversion happens before the check, so the no-data test applies to the converted pace.
		if (!isMetric) {
			avgPace = UtilsMath.paceInKmToPaceInMiles(avgPace);
		}
		String avgPaceText;
		if (avgPace <= 0) {
			avgPaceText = getContext().getString(R.string.workout_summary_no_data);
		} else {
			avgPaceText = UtilsString.paceToString(avgPace, false);
		}
		avgPaceItem.setData(getString(R.string.latest_workouts_avg_pace), avgPaceText, paceUnit,
				R.drawable.avg_pace);
	}

	protected void setSideMargins(final int leftRightMarginValue) {
		applyMargin(leftRightMarginValue, totalTimeItem, totalDistanceItem, totalCaloriesItem, avgPaceItem);

	}

	private void applyMargin(final int marginValue, final View... views) {
		LinearLayout.LayoutParams params;
		for (View view : views) {
			params = (LinearLayout.LayoutParams) view.getLayoutParams();
			// Only left and right margins are replaced; top and bottom are kept. The cast requires
			// each row to sit in a LinearLayout.
			params.setMargins(marginValue, params.topMargin, marginValue, params.bottomMargin);
			view.setLayoutParams(params);
		}
	}

	@Override
	public void runAnimation() {
		// With no views assigned there is nothing to scale, so no animator is created.
		if (null == animatedViews || animatedViews.size() == 0) {
			return;
		}
		// Passes the duration resource and the values 0.7 and 1 to the animator; each value it
		// reports is set as both the X and Y scale of every animated view.
		DecelerateValueAnimator animator = new DecelerateValueAnimator(getResources().getInteger(
				R.integer.homescreen_animation_duration_faster), 0.7f, 1) {

			@Override
			protected void valueAnimated(final float newValue) {
				for (View view : animatedViews) {
					view.setScaleX(newValue);
					view.setScaleY(newValue);
				}
			}
		};

		animator.start();
	}

}
