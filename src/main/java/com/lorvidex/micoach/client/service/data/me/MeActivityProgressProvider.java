/*
 * Builds the Me screen's profile data from the local stats services: the lifetime workout count,
 * an activity pie chart of at most three types ranked by duration, and focus zone data when any
 * workouts exist. getDataFromService makes one chart item per activity id the user has, using the
 * time window chosen through setChartType. It then merges items that share a short type name,
 * sorts them longest first and keeps the top three. getTaskData and getCacheId give the base
 * provider its network task intent and cache key. setChartType must be called before loading for
 * its window to apply; a DataAccessException is logged and the partly filled result is still
 * returned.
 */
package com.lorvidex.micoach.client.service.data.me;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.data.focus.FocusData;
import com.lorvidex.micoach.client.data.focus.FocusDataHelper;
import com.lorvidex.micoach.client.microgoals.MicroGoalsService;
import com.lorvidex.micoach.client.service.net.communication.task.me.MeActivityProgressMultiTask;
import com.lorvidex.micoach.client.store.domain.achievements.Grouping;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.util.ActivityTypeMapper;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.ui.home.me.chart.ActivityTypeChartData;
import com.lorvidex.micoach.ui.home.me.chart.ActivityTypeChartItem;
import com.lorvidex.micoach.ui.home.me.profile.MeProfileData;
import com.lorvidex.micoach.ui.home.stats.StatsHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides Me screen.
 */
public class MeActivityProgressProvider extends AbstractDataProvider<MeProfileData> {

	public static final String ME_ACTIVITY_PROGRESS_CACHE_ID = "MeActivityProgressProvider";

	private static Logger LOGGER = LoggerFactory.getLogger(MeActivityProgressProvider.class);

	private static final int LAST_7_DAYS = 7;
	private static final int LAST_30_DAYS = 30;
	/**
	 * Upper bound on pie slices, applied after subtypes are merged and sorted.
	 */
	private static final int MAX_NUMBER_OF_DISPLAYED_TYPES = 3;

	private WorkoutHistoryStatsService workoutHistoryStatsService;
	private CompletedWorkoutService completedWorkoutService;
	private MicroGoalsService microGoalsService;
	private UserProfileService userProfileService;

	/**
	 * Orders items by duration, longest first, with null items sorted to the end. Ties are
	 * reported as equal.
	 */
	private static Comparator<? super ActivityTypeChartItem> activityTypeChartDataDurationComparator = new Comparator<ActivityTypeChartItem>() {

		@Override
		public int compare(ActivityTypeChartItem first, ActivityTypeChartItem second) {
			int ret = 0;
			if (first == null) {
				ret = second == null ? 0 : 1;
			} else if (second == null) {
				ret = -1;
			} else {
				// Larger durations return -1 so they sort first; e.g. 300 s against 120 s gives
				// -1, and equal durations give 0.
				if (first.getDurationInSeconds() > second.getDurationInSeconds()) {
					ret = -1;
				} else if (first.getDurationInSeconds() < second.getDurationInSeconds()) {
					ret = 1;
				}
			}
			return ret;
		}
	};

	/**
	 * Window used by createActivityTypeChartItem: 1 means last 30 days, 2 means lifetime, and 0
	 * (the default) or any other value means last 7 days.
	 */
	private int chartType;

	/**
	 * Instantiates a new me profile data provider.
	 * 
	 * @param context
	 *            the context
	 * @param dataListener
	 *            the data listener
	 * @param forceLoad
	 *            if set to true - force service to load new data from available sources
	 */
	public MeActivityProgressProvider(Context context, DataProviderListener<MeProfileData> dataListener,
			boolean forceLoad, WorkoutHistoryStatsService workoutHistoryStatsService,
			CompletedWorkoutService completedWorkoutService, MicroGoalsService microGoalsService,
			UserProfileService userProfileService) {

		super(context, dataListener, forceLoad);

		this.workoutHistoryStatsService = workoutHistoryStatsService;
		this.completedWorkoutService = completedWorkoutService;
		this.microGoalsService = microGoalsService;
		this.userProfileService = userProfileService;
	}

	@Override
	protected Intent getTaskData() {
		return MeActivityProgressMultiTask.createIntent();
	}

	@Override
	protected String getCacheId() {
		return ME_ACTIVITY_PROGRESS_CACHE_ID;
	}

	@Override
	protected MeProfileData getDataFromService() {

		MeProfileData stats = new MeProfileData();

		try {

			workoutHistoryStatsService.getHistoryStatsData(Grouping.DAYS);

			// Lifetime totals queried with ActivityTypeId.NONE; they supply both the user's
			// activity id list and the lifetime workout count.
			WorkoutHistoryStatsData lifetimeStats = StatsHelper.getHistoryStatsDataForLifetime(workoutHistoryStatsService,
					completedWorkoutService, ActivityTypeId.NONE);

			List<ActivityTypeId> activityList = lifetimeStats.getUserActivityIds();

			stats.setTotalLifetimeWorkoutCount(lifetimeStats.getNumWorkouts());

			ActivityTypeChartData activityTypeChartData = new ActivityTypeChartData();

			// With no activity ids, the chart data object is still attached but setItems is never
			// called on it.
			if (activityList != null && !activityList.isEmpty()) {

				List<ActivityTypeChartItem> activityChartList = new ArrayList<ActivityTypeChartItem>();

				for (ActivityTypeId id : activityList) {
					// A null item means the activity had no workouts in the selected window, so it
					// gets no slice.
					ActivityTypeChartItem item = createActivityTypeChartItem(id);
					if (item != null) {
						activityChartList.add(item);
					}
				}

				// Merge subtypes
				activityChartList = mergeActivitySubGroups(activityChartList);

				// sort activities by duration descending
				Collections.sort(activityChartList, activityTypeChartDataDurationComparator);

				// The sublist is copied so the stored items are not a view backed by
				// activityChartList; e.g. five merged types keep only the three longest.
				if (activityChartList.size() > MAX_NUMBER_OF_DISPLAYED_TYPES) {
					activityTypeChartData
							.setItems(new ArrayList<ActivityTypeChartItem>(activityChartList.subList(0,
									MAX_NUMBER_OF_DISPLAYED_TYPES)));
				} else {
					activityTypeChartData.setItems(new ArrayList<ActivityTypeChartItem>(activityChartList));
				}
			}

			FocusData focusData = null;

			int numOfWorkouts = (int) lifetimeStats.getNumWorkouts();
			// Focus zones are filled only when there is at least one lifetime workout; otherwise
			// null is stored as the focus data.
			if (numOfWorkouts > 0) {
				focusData = new FocusData();
				FocusDataHelper.fillFocusZonesData(focusData, userProfileService, workoutHistoryStatsService,
						completedWorkoutService, microGoalsService);
			}

			stats.setFocusData(focusData);
			stats.setActivityTypeChartData(activityTypeChartData);

		} catch (DataAccessException e) {
			// The exception is not rethrown, so callers get whatever fields were set before the
			// failure, e.g. the workout count without chart or focus data.
			LOGGER.error(e.getMessage(), e);
		}

		return stats;
	}

	/**
	 * Merge all activities that are subtypes of the same general activity type.
	 */
	private List<ActivityTypeChartItem> mergeActivitySubGroups(List<ActivityTypeChartItem> activityChartList) {

		// Keyed by the short display name, so different activity ids that map to the same name are
		// combined into one entry.
		Map<String, ActivityTypeChartItem> activityMap = new HashMap<String, ActivityTypeChartItem>();

		for (ActivityTypeChartItem item : activityChartList) {

			String typeName = ActivityTypeMapper
					.getActivityTypeNameShort(ActivityTypeId.fromInt(item.getActivityId()), context);

			ActivityTypeChartItem existingItem = activityMap.get(typeName);

			// The first item seen for a name is kept and its duration grows, so its icon and
			// activity id stand for the whole group; e.g. 600 s plus 900 s gives 1500 s.
			if (existingItem != null) {
				existingItem.setDurationInSeconds(existingItem.getDurationInSeconds() + item.getDurationInSeconds());
			} else {
				activityMap.put(typeName, item);
			}
		}

		// HashMap order is undefined, which is why the caller sorts the result afterwards.
		return new ArrayList<ActivityTypeChartItem>(activityMap.values());
	}

	/**
	 * Create the activity pie chart item: calculate number of workouts and their duration.
	 * 
	 * @param id
	 *            the id
	 * @return the activity type chart item
	 * @throws DataAccessException
	 *             on error while retrieving stats data
	 */
	private ActivityTypeChartItem createActivityTypeChartItem(ActivityTypeId id) throws DataAccessException {
		int days = LAST_7_DAYS;
		long duration = 0;
		// Stays -1 for the lifetime window, where no start date is applied.
		long startDate = -1;

		// chart type 2 is lifetime (no start date), 1 is last 30 days
		if (chartType != 2) {
			if (chartType == 1) {
				days = LAST_30_DAYS;
			}

			Calendar calendar = DateUtils.localtimeTodayToUTCCalendar();
			// Subtracting days - 1 keeps today inside the window; for 7 days the start is today
			// minus 6 days, giving seven calendar days.
			calendar.add(Calendar.DAY_OF_YEAR, -days + 1);
			startDate = calendar.getTimeInMillis();
		}

		List<WorkoutHistoryStatsData> stats = StatsHelper.getHistoryStatsDataList(workoutHistoryStatsService,
				completedWorkoutService, startDate, id);

		int workoutCount = 0;

		for (WorkoutHistoryStatsData stat : stats) {
			// This count covers every returned stat whatever its activity type and only decides
			// whether an item is built.
			workoutCount += stat.getNumWorkouts();
		}

		ActivityTypeChartItem item = null;

		if (workoutCount > 0) {
			for (WorkoutHistoryStatsData stat : stats) {
				// Only entries for the requested activity add to the slice duration.
				if (stat.getActivityTypeId() == id) {
					duration += stat.getTime();
				}
			}

			if (!stats.isEmpty()) {
				item = new ActivityTypeChartItem(duration, ActivityTypeMapper.getIconForActivityType(id), id.getId());
			}
		}

		return item;
	}

	/**
	 * Sets the chart type.
	 * 
	 * @param chartType
	 *            the new chart type
	 */
	public void setChartType(int chartType) {
		this.chartType = chartType;
	}
}
