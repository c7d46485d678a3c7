/*
 * Shows one week of workouts: a workout count per weekday as circle items, and weekly totals in
 * the inherited summary rows. setData adds each entry's workout count into a map keyed by Calendar
 * day of week (1 to 7), taking the day from the entry's start time in UTC. It then builds seven
 * circle items in that order, highlighting today, and moves Sunday to the end when the locale's
 * week does not start on Sunday. The inflated items become the views runAnimation scales.
 * createSharingImage acts only after setData has stored non-null weekly totals.
 */
package com.lorvidex.micoach.ui.home.stats;

import android.content.Context;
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

public class WeeklyStatisticsLayout extends WeeklyMonthlyStatsLayout implements HomeStatsShareNotifier {

	private static final int NUMBER_OF_DAYS = 7;

	/**
	 * Read once, at construction, from the default Calendar's first day of week.
	 */
	private boolean isSundayFirstDayOfWeek = false;

	/**
	 * Calendar.DAY_OF_WEEK value, Sunday = 1 to Saturday = 7; refreshed only when a non-null list
	 * is counted.
	 */
	private int today;

	private String[] daysTexts;

	/**
	 * Keys 1 to 7 match the Calendar day constants; values are summed workout counts.
	 */
	private Map<Integer, Integer> statsByDaysMap = new HashMap<Integer, Integer>(NUMBER_OF_DAYS);

	private WorkoutHistoryStatsData weeklyTotalStats;

	public WeeklyStatisticsLayout(final Context context, final AttributeSet attrs, final int defStyle) {

		super(context, attrs, defStyle);
		// Runs this class's own private init after the parent constructor has already inflated the
		// layout.
		init();
	}

	public WeeklyStatisticsLayout(final Context context) {

		this(context, null, 0);
	}

	public WeeklyStatisticsLayout(final Context context, final AttributeSet attrs) {

		this(context, attrs, 0);
	}

	private void init() {
		initDaysStrings();
	}

	private void initDaysStrings() {
		Calendar calendar = Calendar.getInstance();
		isSundayFirstDayOfWeek = (calendar.getFirstDayOfWeek() == Calendar.SUNDAY);
		today = calendar.get(Calendar.DAY_OF_WEEK);
		// getStringByDay reads index day - 1, so the array needs at least seven entries and its
		// first entry is shown for Calendar.SUNDAY.
		daysTexts = getResources().getStringArray(R.array.activity_tracker_days);
	}

	private void countDayOccurrences(List<WorkoutHistoryStatsData> workoutHistoryStatsDataList) {
		// Reset first so that a null list shows seven zeros rather than the previous call's
		// counts.
		resetMap();
		Calendar cal;
		if (workoutHistoryStatsDataList != null) {
			// Each entry's weekday is taken in UTC, while today below uses the device's default
			// zone.
			cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			Calendar localCalendar = Calendar.getInstance();
			today = localCalendar.get(Calendar.DAY_OF_WEEK);
			for (WorkoutHistoryStatsData dayStat : workoutHistoryStatsDataList) {
				Date date = new Date(dayStat.getIntervalStart());
				cal.setTime(date);
				// Entries on the same weekday add up, e.g. two Monday entries with 1 and 2
				// workouts leave key 2 holding 3.
				incrementDayBy(cal.get(Calendar.DAY_OF_WEEK), (int) dayStat.getNumWorkouts());
			}
		}
	}

	private void resetMap() {
		for (int i = 1; i <= NUMBER_OF_DAYS; i++) {
			statsByDaysMap.put(i, 0);
		}
	}

	private void incrementDayBy(int day, int increment) {
		// Unboxing relies on resetMap having put all seven keys first.
		int value = statsByDaysMap.get(day);
		statsByDaysMap.put(day, value + increment);
	}

	private String getStringByDay(int day) {
		return daysTexts[day - 1];
	}

	public void setData(UserAchievementsData achievementsData, TimeProvider timeProvider, final boolean isMetric) {
		List<WorkoutHistoryStatsData> listOfWeeklyStatsByDays = achievementsData.getWeeklyHistoryByDays();
		weeklyTotalStats = achievementsData.getWeeklyStatsData();
		countDayOccurrences(listOfWeeklyStatsByDays);
		displayOccurrences();

		// Without weekly totals the rows keep their previous content; the circles and margins are
		// still updated.
		if (weeklyTotalStats != null) {
			displayTotalTimeItem(weeklyTotalStats.getTime());
			displayTotalDistanceItem(isMetric, weeklyTotalStats.getDistance());
			displayTotalCalories(weeklyTotalStats.getCalories());
			displayAvgPace(weeklyTotalStats.getPace(), isMetric);
		}
		// Ten percent of the screen width, e.g. 720 pixels wide gives 72.
		int margin = Math.round(screenWidth * LEFT_RIGHT_MARGIN_MULTIPLIER);
		setSideMargins(margin);
	}

	private void displayOccurrences() {
		List<CircleStatsItem> circleStatsItemList = new ArrayList<CircleStatsItem>();
		for (int i = 1; i <= NUMBER_OF_DAYS; i++) {
			circleStatsItemList.add(new CircleStatsItem(getStringByDay(i), statsByDaysMap.get(i)
					.intValue(), i == today));

		}
		// The list starts on Sunday; moving the first item to the end gives Monday through Sunday.
		if (!isSundayFirstDayOfWeek) {
			circleStatsItemList.add(circleStatsItemList.get(0));
			circleStatsItemList.remove(0);
		}
		animatedViews = circleStatsItemViewGroup.inflateItems(circleStatsItemList);
	}

	@Override
	public void createSharingImage(final ShareImageProvider.ShareImageListener shareImageCompleteListener) {
		// Before setData stores totals, or when they are null, no image is created and the
		// listener is not called.
		if(weeklyTotalStats != null){
			ShareImageProvider provider = new ShareImageProvider(this.getContext());
			provider.createWeeklyWorkoutsShare(shareImageCompleteListener,
					(int) weeklyTotalStats.getNumWorkouts());
		}
	}
}
