/*
 * Shows a month's workouts as one circle per calendar week, plus the month totals. setData sums
 * the entries into a map keyed by week of month, turns weeks 1 through the month's week count into
 * circle items and hands them to the circle view group, whose returned views become the ones to
 * animate. It then fills total time, distance, calories and pace when monthly totals exist. The
 * week count is read once from the default calendar at construction, while the current week is
 * refreshed on each count.
 */
package com.lorvidex.micoach.ui.home.stats;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.data.achievements.UserAchievementsData;
import com.lorvidex.micoach.client.service.sharing.ShareImageProvider;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.ui.home.HomeStatsShareNotifier;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class MonthlyStatisticsLayout extends WeeklyMonthlyStatsLayout implements
		HomeStatsShareNotifier {

	private static final int MAX_NUMBER_OF_WEEKS_IN_MONTH = 6;

	/**
	 * Workout count per week number; resetMap puts a zero for each of the month's weeks, so the
	 * lookups in showWeekOccurrences never return null.
	 */
	private Map<Integer, Integer> statsByWeeks = new HashMap<Integer, Integer>(
			MAX_NUMBER_OF_WEEKS_IN_MONTH);

	private int numberOfWeeksInThisMonth;

	private int thisWeek;

	private WorkoutHistoryStatsData monthTotalStatistics;

	public MonthlyStatisticsLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MonthlyStatisticsLayout(Context context) {
		this(context, null, 0);
	}

	public MonthlyStatisticsLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init() {
		Calendar calendar = Calendar.getInstance();
		numberOfWeeksInThisMonth = calendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
		thisWeek = calendar.get(Calendar.WEEK_OF_MONTH);
	}

	/**
	 * Counts how many workouts is done through this month, week by week
	 *
	 * @param workoutHistoryStatsDataList
	 *            - month stats by weeks
	 */
	private void countDayOccurrences(List<WorkoutHistoryStatsData> workoutHistoryStatsDataList) {
		resetMap();
		if (workoutHistoryStatsDataList != null) {
			// Entry start times are read in UTC to find their week, while the highlighted current
			// week comes from the local calendar.
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			Calendar localCalendar = Calendar.getInstance();
			thisWeek = localCalendar.get(Calendar.WEEK_OF_MONTH);
			for (WorkoutHistoryStatsData dayStat : workoutHistoryStatsDataList) {
				Date date = new Date(dayStat.getIntervalStart());
				cal.setTime(date);
				// Workout counts are narrowed to int before they are added.
				incrementWeekBy(cal.get(Calendar.WEEK_OF_MONTH), (int) dayStat.getNumWorkouts());
			}
		}

	}

	/**
	 * A missing key starts at zero, so a week number beyond the month's week count is stored but
	 * never shown.
	 */
	private void incrementWeekBy(int week, int increment) {
		Integer value = statsByWeeks.get(week);
		int i = 0;
		if (value != null) {
			i = value.intValue();
		}
		statsByWeeks.put(week, i + increment);
	}

	private void resetMap() {
		for (int i = 1; i <= numberOfWeeksInThisMonth; i++) {
			statsByWeeks.put(i, 0);
		}
	}

	private void showWeekOccurrences() {
		List<CircleStatsItem> listOfStatsItems = new ArrayList<CircleStatsItem>();
        Resources res = getResources();
		for (int i = 1; i <= numberOfWeeksInThisMonth; i++) {
			// Only the current week's item gets theme changes enabled; its label is the week
			// number formatted into the string resource.
			listOfStatsItems.add(new CircleStatsItem(res.getString(R.string.activity_tracker_week_number, i), statsByWeeks
					.get(i), i == thisWeek));

		}
		animatedViews = circleStatsItemViewGroup.inflateItems(listOfStatsItems);
	}

	public void setData(UserAchievementsData achievementsData, TimeProvider timeProvider, boolean isMetric) {
		List<WorkoutHistoryStatsData> listOfMonthStats = achievementsData.getMonthlyHistoryByWeeks();
		monthTotalStatistics = achievementsData.getMonthlyStatsData();
		countDayOccurrences(listOfMonthStats);
		showWeekOccurrences();
		if (monthTotalStatistics != null) {
			displayTotalTimeItem(monthTotalStatistics.getTime());
			displayTotalDistanceItem(isMetric, monthTotalStatistics.getDistance());
			displayTotalCalories(monthTotalStatistics.getCalories());
			displayAvgPace(monthTotalStatistics.getPace(), isMetric);
		}
		// Side margins are 10% of the screen width, rounded: 1080 px gives 108.
		int margin = Math.round(screenWidth * 0.1f);
		setSideMargins(margin);
	}

	@Override
	public void createSharingImage(
			ShareImageProvider.ShareImageListener shareImageCompleteListener) {
		// Without monthly totals, no share image is created and the listener is not handed on.
		if(monthTotalStatistics != null) {
			new ShareImageProvider(getContext()).createMonthlyWorkoutsShare(
					shareImageCompleteListener,
					(int) monthTotalStatistics.getNumWorkouts());
		}
	}
}
