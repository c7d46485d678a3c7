/*
 * Supplies micro goals, plus the workouts and zone statistics used to judge them. Goal definitions
 * are read once from a bundled JSON asset, and the active goal's name, plan and start time are
 * kept in LocalSettingsService. getAvailableMicroGoals parses and caches the goal list.
 * getActiveGoal marks the stored goal inside that same cached list, so the goal objects it changes
 * and returns are shared with every caller of getAvailableMicroGoals. Workout queries fetch
 * completed workouts by status from CompletedWorkoutService and filter them with isWorkoutForGoal
 * before checking timestamps. Zone statistics come from ZoneCalculator, fed with the user profile
 * and the workout's events.
 */
package com.lorvidex.micoach.client.microgoals;

import android.content.Context;
import android.content.res.AssetManager;

import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.google.inject.Inject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AssetsMicroGoalsService implements MicroGoalsService {

	/**
	 * Sentinel returned by getLastAssessmentTimeInDaysAgo when no assessment timestamp greater
	 * than zero is stored.
	 */
	public static final int ASSESSMENT_NOT_TAKEN = -2;

	private static final Logger LOGGER = LoggerFactory.getLogger(AssetsMicroGoalsService.class);

	/**
	 * Field-injected, so it is only set after the constructor returns; the constructor must not
	 * use it.
	 */
	@Inject
	private LocalSettingsService localSettingsService;

	/**
	 * Lazily filled cache of parsed goals; stays null until a parse succeeds, so a failed load is
	 * retried on the next call.
	 */
	private List<MicroGoal> goals;

	private String fileName;

	private AssetManager assetsManager;

	private final UserProfileService userProfileService;

	private final CompletedWorkoutService completedWorkoutService;

	private final WorkoutDataFactory workoutDataFactory;

	private final TimeProvider timeProvider;

	@Inject
	public AssetsMicroGoalsService(Context context, UserProfileService userProfileService,
			CompletedWorkoutService completedWorkoutService, WorkoutDataFactory workoutDataFactory,
			TimeProvider timeProvider) {
		this.userProfileService = userProfileService;
		this.completedWorkoutService = completedWorkoutService;
		this.workoutDataFactory = workoutDataFactory;
		this.timeProvider = timeProvider;
		fileName = "microgoals_plans_v3.json";
		assetsManager = context.getAssets();

	}

	@Override
	public synchronized List<MicroGoal> getAvailableMicroGoals() throws DataAccessException {
		// Synchronized so that concurrent first calls parse the asset only once and all callers
		// get the same list instance.
		if (goals != null) {
			return goals;
		} else {
			GoalParser goalParser = new GoalParser();
			try {
				// The reader is closed in the finally block even when parsing fails. An
				// IOException is wrapped in DataAccessException, while IllegalArgumentException
				// from GoalParser propagates as is.
				InputStreamReader reader = new InputStreamReader(assetsManager.open(fileName));
				try {
					goals = goalParser.parseGoals(reader);
				} finally {
					reader.close();
				}
			} catch (IOException e) {
				throw new DataAccessException(e);
			}
			return goals;
		}
	}

	@Override
	public List<CompletedWorkout> getWorkoutsForGoal(long startTime) throws DataAccessException {
		List<CompletedWorkout> goalWorkouts = new ArrayList<CompletedWorkout>();
		List<CompletedWorkout> completedWorkouts = new ArrayList<CompletedWorkout>();
		// Only DOWNLOADED_FROM_BATELLI and SAVED workouts are considered here, unlike the
		// three-argument overload, which also takes SYNCRONIZED ones.
		List<CompletedWorkout> downloadedFromBatelliWorkouts = new ArrayList<CompletedWorkout>(
				completedWorkoutService.listByWorkoutStatus(WorkoutStatus.DOWNLOADED_FROM_BATELLI));
		completedWorkouts.addAll(downloadedFromBatelliWorkouts);
		List<CompletedWorkout> workoutsWithStatusSaved = new ArrayList<CompletedWorkout>(
				completedWorkoutService.listByWorkoutStatus(WorkoutStatus.SAVED));
		completedWorkouts.addAll(workoutsWithStatusSaved);

		Date startDate = new Date(startTime);
		for (CompletedWorkout workout : completedWorkouts) {
			// A workout counts if it qualifies, was done at or after startTime or on the same
			// calendar day as startTime, and is not later than timeProvider.now(). For example,
			// with a start at 15:00, a 09:00 workout that day is included; tomorrow's future-dated
			// one is not.
			if (isWorkoutForGoal(workout)
					&& (workout.getWorkoutTs() >= startTime || DateUtils.isSameDay(startDate,
							new Date(workout.getWorkoutTs()))) && workout.getWorkoutTs() <= timeProvider.now()) {
				goalWorkouts.add(workout);
			}
		}
		return goalWorkouts;
	}

	/**
	 * checks if this workout can be used for goal completion.
	 * 
	 * @param workout
	 *            current workout
	 * @return true if workouts is candidate for goal completion
	 */
	@Override
	public boolean isWorkoutForGoal(CompletedWorkout workout) {
		// A workout with heart rate data always qualifies. Otherwise it must be a run whose
		// average speed is above zero, so a run with no recorded movement is rejected.
		boolean isWorkoutForGoal = workout.isWorkoutUsedHrm();
		if (!isWorkoutForGoal) {
			isWorkoutForGoal = workout.getActivityTypeId() == ActivityTypeId.RUN.getId()
					&& workout.getStatistics().getAvgSpeed(true) > 0;
		}
		return isWorkoutForGoal;
	}

	@Override
	public List<CompletedWorkout> getWorkoutsForGoal(MicroGoal goal, long startTime, long endTime)
			throws DataAccessException {
		List<CompletedWorkout> goalWorkouts = new ArrayList<CompletedWorkout>();
		// Both bounds are moved to hour, minute and second zero of their own day before comparing.
		Calendar startToNoon = Calendar.getInstance();
		startToNoon.setTimeInMillis(startTime);
		startToNoon.set(Calendar.HOUR_OF_DAY, 0);
		startToNoon.set(Calendar.SECOND, 0);
		startToNoon.set(Calendar.MINUTE, 0);
		long startTimeToCompare = startToNoon.getTimeInMillis();

		Calendar endToNoon = Calendar.getInstance();
		endToNoon.setTimeInMillis(endTime);
		endToNoon.set(Calendar.HOUR_OF_DAY, 0);
		endToNoon.set(Calendar.SECOND, 0);
		endToNoon.set(Calendar.MINUTE, 0);
		long endTimeToCompare = endToNoon.getTimeInMillis();

		List<CompletedWorkout> completedWorkouts = new ArrayList<CompletedWorkout>();
		List<CompletedWorkout> downloadedFromBatelliWorkouts = new ArrayList<CompletedWorkout>(
				completedWorkoutService.listByWorkoutStatus(WorkoutStatus.DOWNLOADED_FROM_BATELLI));
		completedWorkouts.addAll(downloadedFromBatelliWorkouts);
		List<CompletedWorkout> workoutsWithStatusSaved = new ArrayList<CompletedWorkout>(
				completedWorkoutService.listByWorkoutStatus(WorkoutStatus.SAVED));
		completedWorkouts.addAll(workoutsWithStatusSaved);
		List<CompletedWorkout> workoutsWithStatusSynced = new ArrayList<CompletedWorkout>(
				completedWorkoutService.listByWorkoutStatus(WorkoutStatus.SYNCRONIZED));
		completedWorkouts.addAll(workoutsWithStatusSynced);

		for (CompletedWorkout workout : completedWorkouts) {
			if (isWorkoutForGoal(workout)) {
				long workoutTs = workout.getWorkoutTs();
				// The range is half-open. Start Mon 15:00 and end Wed 10:00 become Mon 00:00 to
				// Wed 00:00, so Monday and Tuesday workouts match and Wednesday ones do not.
				if (workoutTs >= startTimeToCompare && workoutTs < endTimeToCompare) {
					goalWorkouts.add(workout);
				}
			}
		}
		return goalWorkouts;
	}

	@Override
	public PerZoneStatistics getStatisticsFor(CompletedWorkout workout) throws DataAccessException {
		PerZoneStatistics perZoneStatistics = null;
		// Returns null when no stored event data exists for the workout; otherwise loads the
		// events and delegates to the two-argument overload.
		if (workoutDataFactory.isDataExistsForWorkout(workout)) {
			WorkoutDataService workoutDataService = workoutDataFactory.createDataService(workout);
			List<WorkoutEvent> data = workoutDataService.getData();
			perZoneStatistics = getStatisticsFor(workout, data);

		}
		return perZoneStatistics;

	}

	@Override
	public PerZoneStatistics getStatisticsFor(CompletedWorkout workout, List<WorkoutEvent> data) {
		ZoneCalculator zonecalc = new ZoneCalculator();
		UserProfile profile = userProfileService.getUserProfile();

		boolean workoutUsedHrm = workout.isWorkoutUsedHrm();

		boolean isRunning = workout.getActivityTypeId() == ActivityTypeId.RUN.getId() ? true : false;

		PerZoneStatistics ret = new PerZoneStatistics();
		boolean workoutHasPace = workout.isWorkoutUsedGps() || workout.isWorkoutUsedSs();

		// Heart rate zones take priority. Pace zones are used only for runs with GPS or Ss data.
		// Any other workout gets an empty PerZoneStatistics rather than null.
		if (workoutUsedHrm) {

			ret = zonecalc.calculateStatisticsFromPoints(profile, CoachingMethod.HR, data);

		} else if (isRunning && workoutHasPace) {
			ret = zonecalc.calculateStatisticsFromPoints(profile, CoachingMethod.PACE, data);
		}

		return ret;
	}

	@Override
	public void setActiveGoal(String goalName, String planName, long startTs, boolean keepNotificationTs) {
		localSettingsService.setMicrogoalName(goalName);
		localSettingsService.setMicrogoalCardioPlanName(planName);
		localSettingsService.setMicrogoalStartTs(startTs);
		// A notification timestamp of -1 clears the record of the last weekly progress
		// notification, unless the caller asks to keep it.
		if (!keepNotificationTs) {
			localSettingsService.setLastWeekMicrogoalProgressNotificationTS(-1L);
		}
	}

	@Override
	public void stopActiveGoal() {
		// Nulling the name and plan makes hasActiveGoal return false and getActiveGoal return
		// null.
		setActiveGoal(null, null, 0L, false);
	}

	@Override
	public Calendar getCurrentStartDate() {
		Calendar result;
		if (!hasActiveGoal()) {
			result = null;
		} else {
			long startTimeUTC = localSettingsService.getMicrogoalStartTs();
			
			// The start day is derived from the stored start timestamp, the device wall clock
			// rather than timeProvider.now(), and the timeProvider offset.
			result = MicroGoal.getStartDay(startTimeUTC, System.currentTimeMillis(), timeProvider.getOffset());
		}
		return result;
	}

	@Override
	public MicroGoal getActiveGoal() {
		MicroGoal goal = null;
		String goalName = localSettingsService.getMicrogoalName();
		String planName = localSettingsService.getMicrogoalCardioPlanName();
		long goalStart = localSettingsService.getMicrogoalStartTs();

		// A goal is active only when both name and plan are stored. If the goals cannot be loaded,
		// the failure is logged and reported and null is returned.
		if (goalName != null && planName != null) {
			List<MicroGoal> availableGoals = null;
			try {
				availableGoals = getAvailableMicroGoals();
			} catch (DataAccessException e) {
				String errorMsg = "Could not load goals.";
				LOGGER.error(errorMsg, e);
				ReportUtil.logHandledException(errorMsg, e);
			}
			if (availableGoals != null) {
				for (MicroGoal microGoal : availableGoals) {
					// Every goal in the cached list is visited: the match gets the stored plan,
					// start and offset, while all others have their plan cleared and start reset
					// to 0. If names repeat, the last match is returned.
					if (microGoal.getName().equals(goalName)) {
						goal = microGoal;
						goal.setSelectedPlanName(planName);
						goal.setStart(goalStart);
						goal.setTimeOffSet(timeProvider.getOffset());
					} else {
						microGoal.setSelectedPlanName(null);
						microGoal.setStart(0L);
					}

				}
			}
		}
		return goal;
	}

	@Override
	public boolean hasActiveGoal() {
		String goalName = localSettingsService.getMicrogoalName();
		String planName = localSettingsService.getMicrogoalCardioPlanName();
		return (goalName != null && planName != null);
	}

	@Override
	public String getActiveGoalId() {
		return localSettingsService.getMicrogoalName();
	}

	@Override
	public int getLastAssessmentTimeInDaysAgo() throws DataAccessException {
		int result = ASSESSMENT_NOT_TAKEN;
		long lastAssessmentTS = localSettingsService.getLatestAssessmentTimestampUTC();
		if (lastAssessmentTS > 0) {
			Calendar currentCalendar = Calendar.getInstance();
			com.lorvidex.micoach.client.util.DateUtils.dateToMidnight(currentCalendar);
			// The clone keeps the current calendar's settings, so both dates pass through
			// dateToMidnight the same way before daysBetween counts the days.
			Calendar lastAssessmentCalendar = (Calendar) currentCalendar.clone();
			lastAssessmentCalendar.setTimeInMillis(lastAssessmentTS);
			com.lorvidex.micoach.client.util.DateUtils.dateToMidnight(lastAssessmentCalendar);
			result = com.lorvidex.micoach.client.util.DateUtils.daysBetween(lastAssessmentCalendar.getTimeInMillis(),
					currentCalendar.getTimeInMillis());
		}
		return result;
	}

}
