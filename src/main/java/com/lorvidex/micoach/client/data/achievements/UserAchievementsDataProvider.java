/*
 * Builds the achievements screen data from the local database: the active micro goal's progress
 * and, when any workout exists, the lifetime workout count plus this week's and this month's
 * stats. getDataFromService reads the active goal and lifetime stats first and creates a result
 * only when one of them is present. The goal branch runs addDataForActiveGoal, which feeds
 * per-workout zone statistics and day-grouped history stats into a GoalProgressInfo. The workout
 * branch runs addWeeklyAndMonthlyStats. getTaskData describes the server download of day-grouped
 * history stats, and the three service fields are shared by all loading methods.
 */
package com.lorvidex.micoach.client.data.achievements;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.data.stats.StatsDataProvider;
import com.lorvidex.micoach.client.microgoals.GoalProgressInfo;
import com.lorvidex.micoach.client.microgoals.MicroGoal;
import com.lorvidex.micoach.client.microgoals.MicroGoalsService;
import com.lorvidex.micoach.client.microgoals.ZoneCalculator;
import com.lorvidex.micoach.client.service.net.communication.task.DownloadWorkoutHistoryStatsTask;
import com.lorvidex.micoach.client.store.domain.achievements.Grouping;
import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.ui.home.stats.StatsHelper;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A data provider that creates data for user's achievements, loading them from the local database.
 */
public class UserAchievementsDataProvider extends AbstractDataProvider<UserAchievementsData>
{

	private static final Logger LOGGER = LoggerFactory.getLogger(UserAchievementsDataProvider.class);

	/**
	 * Fixed 24-hour day length that daysUpToToday uses to turn a midnight-to-midnight span into a
	 * day count.
	 */
	private static final long DAY_IN_MILLIS = 24L * 60 * 60 * 1000;

	/**
	 * Filled by field injection, unlike the two services below, which come from the constructor;
	 * every StatsHelper call in this class uses it.
	 */
	@Inject
	private CompletedWorkoutService completedWorkoutService;
	private WorkoutHistoryStatsService statsService;
	private MicroGoalsService microGoalsService;

	public UserAchievementsDataProvider(
			Context context,
			boolean forceLoad,
			DataProviderListener<UserAchievementsData> listener,
			WorkoutHistoryStatsService statsService,
			MicroGoalsService microGoalsService)
	{
		super(context, listener, forceLoad);
		this.statsService = statsService;
		this.microGoalsService = microGoalsService;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorvidex.micoach.client.data.AbstractDataProvider#getTaskData()
	 */
	@Override
	protected Intent getTaskData()
	{
		Intent taskData = new Intent();
		// Asks for history stats grouped by days, with the second argument left null.
		Bundle params = DownloadWorkoutHistoryStatsTask.params(Grouping.DAYS, null);
		taskData.putExtras(params);
		taskData.putExtra("CommProcessName", "GetUserStats");
		return taskData;
	}

	@Override
	protected String getCacheId()
	{
		// Takes its cache id from StatsDataProvider with an empty argument instead of defining one
		// here.
		return StatsDataProvider.getCacheId("");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorvidex.micoach.client.data.AbstractDataProvider#getDataFromService()
	 */
	@Override
	protected UserAchievementsData getDataFromService()
	{
		UserAchievementsData userAchievements = null;
		GoalProgressInfo activeGoalData = null;

		// Start time for the debug log of how long the local load took.
		long syncStartTime = System.currentTimeMillis();

		try
		{
			MicroGoal activeGoal = microGoalsService.getActiveGoal();
			WorkoutHistoryStatsData wholeHistoryData = StatsHelper.getHistoryStatsDataForLifetime(
					statsService,
					completedWorkoutService,
					ActivityTypeId.NONE);

			// A lifetime count of zero means no workouts are stored, but an active goal can still
			// produce a result on its own.
			boolean hasLoadedData = (int) wholeHistoryData.getNumWorkouts() > 0;
			boolean hasActiveGoal = activeGoal != null;

			if (hasLoadedData || hasActiveGoal)
			{

				// The result is created only here, so the method returns null when there is
				// neither a workout nor an active goal, or when a read above fails.
				userAchievements = new UserAchievementsData();
				if (hasActiveGoal)
				{
					activeGoalData = new GoalProgressInfo(activeGoal);
					addDataForActiveGoal(activeGoalData, activeGoal);
				}
				// Set in both cases, so it stays null when no goal is active.
				userAchievements.setActiveGoalProgressInfo(activeGoalData);

				if (hasLoadedData)
				{
					userAchievements.setLifetimeWorkouts(wholeHistoryData.getNumWorkouts());
					addWeeklyAndMonthlyStats(userAchievements);
				}
			}
		}
		catch (DataAccessException e)
		{
			// Any DataAccessException from the goal or stats reads ends loading here; if it comes
			// after the result was created, that result is still returned with only the fields set
			// so far.
			String message = "Unable to retrieve statistics for completed workout.";
			LOGGER.error(message, e);
			ReportUtil.logHandledException(message, e);
		}
		LOGGER.debug("--sync Load history data lasted: {} ms", (System.currentTimeMillis() - syncStartTime));
		return userAchievements;
	}

	/**
	 * Adds the stats of the current week and month: per day (the month view adds the days up per
	 * week) and the totals of each period up to now.
	 */
	private void addWeeklyAndMonthlyStats(UserAchievementsData userAchievements) throws DataAccessException
	{
		long now = System.currentTimeMillis();
		long weekStart = DateUtils.getTimeStampOfFirstDayInThisWeek(0);
		// Each period runs from its start timestamp up to now.
		long monthStart = DateUtils.getTimeStampOfFirstDayInThisMonth(0);
		userAchievements.setWeeklyHistoryByDays(StatsHelper.getHistoryStatsDataList(statsService,
				completedWorkoutService, weekStart, ActivityTypeId.NONE));
		// Totals cover the days from weekStart through today, ending at now.
		userAchievements.setWeeklyStatsData(StatsHelper.calculateAndCreateStatsData(statsService,
				completedWorkoutService, daysUpToToday(weekStart, now), now, ActivityTypeId.NONE));
		userAchievements.setMonthlyHistoryByWeeks(StatsHelper.getHistoryStatsDataList(statsService,
				completedWorkoutService, monthStart, ActivityTypeId.NONE));
		userAchievements.setMonthlyStatsData(StatsHelper.calculateAndCreateStatsData(statsService,
				completedWorkoutService, daysUpToToday(monthStart, now), now, ActivityTypeId.NONE));
	}

	/**
	 * @return the number of days from the given UTC midnight to now, today included
	 */
	private static int daysUpToToday(long startMidnight, long now)
	{
		// Integer division of the gap between today's midnight and the start gives whole days, and
		// +1 counts today: for a start of Monday 00:00 and now of Wednesday 15:00 the gap is 2
		// days and the result is 3; on the start day itself the result is 1.
		return (int) ((DateUtils.getTimeStampOfDateMidnight(now) - startMidnight) / DAY_IN_MILLIS) + 1;
	}

	private List<CompletedWorkout> getOfflineWorkoutsForGoal(long goalStartTime)
	{
		List<CompletedWorkout> workouts = new ArrayList<CompletedWorkout>();
		try
		{
			// On a read failure the empty list created above is returned, so the caller adds no
			// offline workouts.
			workouts = microGoalsService.getWorkoutsForGoal(goalStartTime);
		}
		catch (DataAccessException e)
		{
			String message = "Unable to retrieve workouts for goal.";
			LOGGER.error(message, e);
			ReportUtil.logHandledException(message, e);
		}
		return workouts;
	}

	private void addDataForActiveGoal(GoalProgressInfo targetData, MicroGoal activeGoal) throws DataAccessException
	{
		// Counts from the previous start date when the goal has one, otherwise from the current
		// start date.
		Calendar startDate = activeGoal.getPrevStartDate();
		if (startDate == null)
		{
			startDate = activeGoal.getCurrentStartDate();
		}

		ZoneCalculator zoneCal = new ZoneCalculator();

		// Targets come from the goal's selected plan before any progress is added.
		targetData.setTargetStats(zoneCal.calculateGoalStatistics(activeGoal.getSelectedPlan()));

		// add the workouts calculated locally to not yet synced
		List<CompletedWorkout> goalCompletedWorkouts = getOfflineWorkoutsForGoal(startDate.getTimeInMillis());
		if (goalCompletedWorkouts != null)
		{
			LOGGER.debug("workouts for goals: {}", goalCompletedWorkouts.size());

			for (CompletedWorkout completedWorkout : goalCompletedWorkouts)
			{
				checkCompletedWorkout(completedWorkout, targetData);
			}
		}

		// Every day-grouped history entry stored locally is passed to the progress info, not only
		// those after the goal start; a read failure here propagates to getDataFromService.
		List<WorkoutHistoryStatsData> historyData = getHistoryStatsData();
		if (historyData != null)
		{
			LOGGER.debug("history stats data for goals {}", historyData.size());
			for (WorkoutHistoryStatsData statItem : historyData)
			{
				targetData.add(statItem);
			}
		}
	}

	private List<WorkoutHistoryStatsData> getHistoryStatsData() throws DataAccessException
	{
		return statsService.getHistoryStatsData(Grouping.DAYS);
	}

	private void checkCompletedWorkout(CompletedWorkout completedWorkout, GoalProgressInfo progressInfo)
	{
		PerZoneStatistics perZoneStatistics = getWorkoutStats(completedWorkout);
		if (perZoneStatistics != null)
		{
			// Added only when statistics were found, because getWorkoutStats returns null after a
			// logged read failure.
			progressInfo.add(completedWorkout, perZoneStatistics);
		}
	}

	private PerZoneStatistics getWorkoutStats(CompletedWorkout completedWorkout)
	{
		PerZoneStatistics perZoneStatistics = null;
		try
		{
			perZoneStatistics = microGoalsService.getStatisticsFor(completedWorkout);
		}
		catch (DataAccessException e)
		{
			String message = "Unable to retrieve statistics for completed workout.";
			LOGGER.error(message, e);
			ReportUtil.logHandledException(message, e);
		}

		return perZoneStatistics;
	}
}
