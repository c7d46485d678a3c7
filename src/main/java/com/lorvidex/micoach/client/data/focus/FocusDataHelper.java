/*
 * Builds FocusData for the running focus view. It first fills zone boundaries from the user
 * profile, then last-7-days per-zone totals, then the focused zone chosen by FocusBusinessRules.
 * fillFocusZonesData is the entry point and sets a window from six days before today up to today.
 * Statistics of running workouts from MicroGoalsService and of history entries from StatsHelper
 * are summed into one fresh PerZoneStatistics. That same object is attached to the FocusData
 * first, so FocusData ends up holding the filled totals. When the statistics of a single workout
 * can't be read, the failure is logged and reported and that workout is skipped.
 */
package com.lorvidex.micoach.client.data.focus;

import com.lorvidex.micoach.client.microgoals.MicroGoalsService;
import com.lorvidex.micoach.client.microgoals.ZoneCalculator;
import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.user.util.ZoneUtils;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.reporting.ReportUtil;
import com.lorvidex.micoach.ui.home.stats.StatsHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FocusDataHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(FocusDataHelper.class);

    /**
     * Today plus the six days before it makes a window of seven days.
     */
    private static final int SIX_DAYS = 6;

    private static final int ZONES_SIZE = 4;

    public static void fillFocusZonesData(FocusData focusData, UserProfileService userProfileService, WorkoutHistoryStatsService statsService,
            CompletedWorkoutService completedWorkoutService, MicroGoalsService microGoalsService) throws DataAccessException {
        fillZonesData(focusData, userProfileService);

        PerZoneStatistics last7DaysStats = new PerZoneStatistics();
        // The statistics object is attached before it is filled, and addPerZoneStatsData sums into
        // this same instance.
        focusData.setLast7DaysStats(last7DaysStats);
        Calendar todayUTC = DateUtils.localtimeTodayToUTCCalendar();
        // A clone is used so that moving the start back does not move today. If today is the 10th,
        // the window runs from the 4th to the 10th.
        Calendar sixDaysAgoUTC = (Calendar) todayUTC.clone();
        sixDaysAgoUTC.add(Calendar.DAY_OF_MONTH, -SIX_DAYS);

        MiCoachZoneType miCoachZoneType = addPerZoneStatsData(last7DaysStats, sixDaysAgoUTC.getTimeInMillis(),
                todayUTC.getTimeInMillis(), userProfileService, statsService, completedWorkoutService, microGoalsService);

        focusData.setFocusedZone(miCoachZoneType);
        // Must run after setFocusedZone, because it looks up the zone just set.
        focusData.setFocusedZoneData();
    }

    private static void fillZonesData(FocusData focusData, UserProfileService userProfileService) {
        // Color ids 1 to 4 follow the same blue, green, yellow, red order that
        // cardioPlanToDiffItem uses for interval zone colors.
        List<FocusZoneData> focusZoneDataList = new ArrayList<FocusZoneData>(ZONES_SIZE);
        UserProfile userProfile = userProfileService.getUserProfile();

        focusZoneDataList.add(generateFocusZoneData(userProfile, 1, MiCoachZoneType.BLUE));
        focusZoneDataList.add(generateFocusZoneData(userProfile, 2, MiCoachZoneType.GREEN));
        focusZoneDataList.add(generateFocusZoneData(userProfile, 3, MiCoachZoneType.YELLOW));
        focusZoneDataList.add(generateFocusZoneData(userProfile, 4, MiCoachZoneType.RED));

        focusData.setZones(focusZoneDataList);
    }

    private static FocusZoneData generateFocusZoneData(UserProfile userProfile, int zoneId, MiCoachZoneType zoneType) {
        MiCoachZone zone = ZoneUtils.getZoneForColorId(userProfile, zoneId);
        FocusZoneData focusZoneData = new FocusZoneData();
        focusZoneData.setLowHR(zone.getLowerBpmBoundary());
        focusZoneData.setUpperHR(zone.getUpperBpmBoundary());
        focusZoneData.setLowSpeed(zone.getSlowSpeedBoundary());
        focusZoneData.setUpperSpeed(zone.getFastSpeedBoundary());
        focusZoneData.setZoneType(zoneType);
        return focusZoneData;
    }

    private static MiCoachZoneType addPerZoneStatsData(PerZoneStatistics perZoneStatistics, long startTimeInMillis, long endTimeMillis,
            UserProfileService userProfileService, WorkoutHistoryStatsService statsService, CompletedWorkoutService completedWorkoutService,
            MicroGoalsService microGoalsService) throws DataAccessException {
        // Only the start time is passed here, so these workouts are not bounded by the window's
        // end.
        List<CompletedWorkout> workoutsForGoal = getOfflineWorkoutsForGoal(microGoalsService, startTimeInMillis);
        if (workoutsForGoal != null) {
            for (CompletedWorkout cw : workoutsForGoal) {
                checkCompletedWorkout(cw, perZoneStatistics, microGoalsService);
            }
        }
        List<WorkoutHistoryStatsData> historyStatsData = StatsHelper.getHistoryStatsDataForRunningActivity(statsService,
                completedWorkoutService, startTimeInMillis, endTimeMillis);
        if (historyStatsData != null) {
            for (WorkoutHistoryStatsData stats : historyStatsData) {
                PerZoneStatistics statsPerZone = stats.getPerZoneStatistics();
                // Entries with no per-zone statistics, or that start before the window, add
                // nothing to the totals. The whole list is still passed on below, where all
                // entries count toward distance.
                if (statsPerZone != null && stats.getIntervalStart() >= startTimeInMillis) {
                    ZoneCalculator.sum(perZoneStatistics, statsPerZone);
                }
            }
        }

        // The result is null when the summed totals are zero or the goal list can't be fetched,
        // which leaves the focused zone unset.
        return FocusBusinessRules.findFocusedZone(microGoalsService, userProfileService, perZoneStatistics, historyStatsData);
    }

    private static List<CompletedWorkout> getOfflineWorkoutsForGoal(MicroGoalsService microGoalsService, long startDateTime) {
        // Starting with an empty list means a failed lookup yields no workouts rather than null.
        List<CompletedWorkout> offlineWorkouts = new ArrayList<CompletedWorkout>();
        try {
            offlineWorkouts = microGoalsService.getWorkoutsForGoal(startDateTime);
        } catch (DataAccessException ex) {
            String errorMessage = "Unable to retrieve workouts for goal.";
            LOGGER.error(errorMessage, ex);
            ReportUtil.logHandledException(errorMessage, ex);
        }
        return offlineWorkouts;
    }

    private static void checkCompletedWorkout(final CompletedWorkout cw, PerZoneStatistics perZoneStatistics,
            MicroGoalsService microGoalsService) {
        // Only running activity types are counted toward the totals.
        if (ActivityTypeId.isRunningActivityType(cw.getActivityTypeId())) {
            PerZoneStatistics workoutStat = getWorkoutStats(cw, microGoalsService);
            if (workoutStat != null) {
                ZoneCalculator.sum(perZoneStatistics, workoutStat);
            }
        }
    }

    /**
     * Returns null when the lookup fails, and the caller then skips the workout.
     */
    private static PerZoneStatistics getWorkoutStats(final CompletedWorkout cw, MicroGoalsService microGoalsService) {
        PerZoneStatistics workoutStat = null;
        try {
            workoutStat = microGoalsService.getStatisticsFor(cw);
        } catch (DataAccessException ex) {
            String errorMessage = "Unable to retrieve statistics for completed workout.";
            LOGGER.error(errorMessage, ex);
            ReportUtil.logHandledException(errorMessage, ex);
        }
        return workoutStat;
    }
}
