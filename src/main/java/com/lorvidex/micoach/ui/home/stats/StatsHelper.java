package com.lorvidex.micoach.ui.home.stats;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.StringRes;

import com.lorvidex.micoach.R;

import com.lorvidex.micoach.client.store.domain.achievements.Grouping;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.achievements.helpers.IntervalUtils;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.utils.UnitFormatter;
import com.lorvidex.utils.UtilsMath;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Static helpers that merge locally stored completed workouts with status SAVED or
 * DOWNLOADED_FROM_BATELLI into stats loaded from WorkoutHistoryStatsService.
 */
public class StatsHelper {

    /**
     * Bucket used to match a workout to an existing stats entry: its day from midnight to the next
     * midnight, or its week from the first day to the first day of the next week.
     */
    public enum AddOfflineDataToStatsDataBy {
        DAYS, WEEK
    }

    /**
     * Passed as the end timestamp to mean no upper bound.
     */
    public static final int TIMESTAMP_NONE = -1;
    /**
     * Passed as the day count to mean all dates, with no start bound.
     */
    public static final int LIFETIME_WORKOUTS = -1;

    private static final int SECONDS_IN_HOUR = 60 * 60;

    private StatsHelper() {

    }

    /**
     * Total time as "h:mm" from one hour on, else "m:ss", to be labelled by {@link #getTimeUnit}.
     */
    public static String formatTime(String separator, long durationInSeconds) {
        return UnitFormatter.formatDurationShort(separator, durationInSeconds);
    }

    public static String getTimeUnit(Context context, long durationInSeconds) {
        return UnitFormatter.getTimeUnit(context, durationInSeconds);
    }

    /**
     * The unit label of {@link #formatTime}: hours from one hour on, else minutes.
     */
    @StringRes
    public static int getTimeUnitAsResource(long durationInSeconds) {
        return durationInSeconds >= SECONDS_IN_HOUR ? R.string.activity_tracker_hours : R.string.activity_tracker_minutes;
    }

    /**
     * A distance or weight value with at most two decimals and no trailing zeroes.
     */
    public static String formatDistanceOrWeight(float value) {
        return UnitFormatter.formatWeight(value);
    }

    /**
     * Adds the offline stats data to history stats data.
     * 
     * @param completedWorkoutService
     *            the completed workout service
     * @param historyStatsData
     *            the history stats data
     * @param days
     *            the days
     * @param activityTypeId
     *            the activity type id
     */
    public static void addOfflineDataToWorkoutStats(CompletedWorkoutService completedWorkoutService,
            WorkoutHistoryStatsData historyStatsData, int days, Integer activityTypeId) {

        // A start of 0 lets every workout with a non-negative timestamp through.
        long startDateTime = 0;
        if (days != LIFETIME_WORKOUTS) {
            startDateTime = IntervalUtils.getDayStart(days, System.currentTimeMillis());
        }
        List<CompletedWorkout> offlineWorkouts = getOfflineCompletedWorkouts(completedWorkoutService, startDateTime);
        for (CompletedWorkout completedWorkout : offlineWorkouts) {

            int currentWorkoutActivityTypeId = completedWorkout.getActivityTypeId();

            // A null or NONE activity type accepts every workout; otherwise only that type counts.
            // All matches are added onto the one totals object.
            if (activityTypeId == null || currentWorkoutActivityTypeId == activityTypeId
                    || activityTypeId == ActivityTypeId.NONE.getId()) {
                fillHistoryStatsData(completedWorkout, historyStatsData);
            }
        }
    }

    /**
     * Overload with no end bound.
     */
    public static void addOfflineDataToStatsData(CompletedWorkoutService completedWorkoutService,
            List<WorkoutHistoryStatsData> statsByDays, long startDateTime, int activityTypeId,
            AddOfflineDataToStatsDataBy byBy) {
        addOfflineDataToStatsData(completedWorkoutService, statsByDays, startDateTime, TIMESTAMP_NONE, activityTypeId,
                byBy);
    }

    /**
     * Adds the offline stats data to list of stats.
     * 
     * @param completedWorkoutService
     *            the completed workout service
     * @param statsByDays
     *            the list of stats
     * @param startDateTime
     *            the start date time
     * @param endDateTime
     *            end date time
     * @param activityTypeId
     *            the activity type id
     */
    public static void addOfflineDataToStatsData(CompletedWorkoutService completedWorkoutService,
            List<WorkoutHistoryStatsData> statsByDays, long startDateTime, long endDateTime, int activityTypeId,
            AddOfflineDataToStatsDataBy addOfflineDataToStatsDataBy) {

        // An end of -1 means open ended, so only a real end is checked against the start.
        if (endDateTime != -1 && startDateTime > endDateTime) {
            throw new IllegalStateException("startDateTime should not be larger than end datetime!");
        }

        List<CompletedWorkout> offlineWorkouts = getOfflineCompletedWorkouts(completedWorkoutService, startDateTime,
                endDateTime);

        for (CompletedWorkout completedWorkout : offlineWorkouts) {

            long workoutDateStartMidnight;

            if (addOfflineDataToStatsDataBy == AddOfflineDataToStatsDataBy.DAYS) {
                workoutDateStartMidnight = DateUtils.getTimeStampOfDateMidnight(completedWorkout.getWorkoutTs());

            } else {
                workoutDateStartMidnight = DateUtils.getTimeStampOfFirstDayOfWeekForDate(completedWorkout
                        .getWorkoutTs());
            }

            long workoutEndDateMidnight;
            if (addOfflineDataToStatsDataBy == AddOfflineDataToStatsDataBy.DAYS) {
                workoutEndDateMidnight = DateUtils.getTimeStampOfDayAfterDateMidnight(completedWorkout.getWorkoutTs());
            } else {
                workoutEndDateMidnight = DateUtils.getTimeStampOfFirstDayOfNextWeekForDate(completedWorkout
                        .getWorkoutTs());
            }

            // A start or end of -1 disables that bound; both bounds are inclusive.
            if ((startDateTime == -1 || completedWorkout.getWorkoutTs() >= startDateTime)
                    && (endDateTime == -1 || completedWorkout.getWorkoutTs() <= endDateTime)) {
                boolean updateExistingHistoryStats = false;
                // Searched from the end of the list. The first entry whose interval start lies in
                // the workout's bucket, with a matching type, gets the workout, so it is counted
                // only once.
                for (int i = statsByDays.size() - 1; i >= 0; i--) {
                    WorkoutHistoryStatsData existingStats = statsByDays.get(i);
                    int currentWorkoutActivityTypeId = completedWorkout.getActivityTypeId();

                    if (existingStats.getIntervalStart() >= workoutDateStartMidnight
                            && existingStats.getIntervalStart() < workoutEndDateMidnight
                            && (currentWorkoutActivityTypeId == activityTypeId || activityTypeId == ActivityTypeId.NONE
                                    .getId())) {
                        fillHistoryStatsData(completedWorkout, statsByDays.get(i));
                        updateExistingHistoryStats = true;
                        break;
                    }
                }
                // No entry covers the bucket, so the workout becomes a new entry appended at the
                // end; the list is not re-sorted.
                if (!updateExistingHistoryStats
                        && (activityTypeId == completedWorkout.getActivityTypeId() || activityTypeId == ActivityTypeId.NONE
                                .getId())) {
                    statsByDays.add(WorkoutHistoryStatsData.completedWorkoutToHistoryStats(completedWorkout));
                }
            }

        }
    }

    /**
     * Fill history stats data with info from completed workout.
     * 
     * @param completedWorkout
     *            the completed workout
     * @param historyStatsData
     *            the history stats data
     */
    private static void fillHistoryStatsData(CompletedWorkout completedWorkout,
            WorkoutHistoryStatsData historyStatsData) {
        WorkoutHistoryStatsData workoutStats = WorkoutHistoryStatsData.completedWorkoutToHistoryStats(completedWorkout);
        historyStatsData.add(workoutStats);
    }

    /**
     * Gets the offline completed workouts.
     * 
     * @param completedWorkoutService
     *            the completed workout service
     * @param startDateTime
     *            the start date time
     * @return the offline completed workouts
     */
    private static List<CompletedWorkout> getOfflineCompletedWorkouts(CompletedWorkoutService completedWorkoutService,
            long startDateTime) {
        return getOfflineCompletedWorkouts(completedWorkoutService, startDateTime, TIMESTAMP_NONE);
    }

    /**
     * Gets the offline completed workouts.
     * 
     * @param completedWorkoutService
     *            the completed workout service
     * @param startDateTime
     *            the start date time
     * @param endDateTime
     *            the end date time
     * @return workouts
     */
    private static List<CompletedWorkout> getOfflineCompletedWorkouts(CompletedWorkoutService completedWorkoutService,
            long startDateTime, long endDateTime) {

        List<CompletedWorkout> workouts = new ArrayList<CompletedWorkout>();
        List<CompletedWorkout> offlineWorkouts = new ArrayList<CompletedWorkout>();
        // Both status lists are read from the service on every call.
        workouts.addAll(completedWorkoutService.listByWorkoutStatus(WorkoutStatus.SAVED));
        workouts.addAll(completedWorkoutService.listByWorkoutStatus(WorkoutStatus.DOWNLOADED_FROM_BATELLI));

        for (CompletedWorkout completedWorkout : workouts) {
            long workoutTs = completedWorkout.getWorkoutTs();
            // Both bounds are inclusive and an end of -1 removes the upper bound. The start has no
            // such sentinel, but -1 still lets every non-negative timestamp through.
            if (workoutTs >= startDateTime && (endDateTime == -1 || workoutTs <= endDateTime)) {
                offlineWorkouts.add(completedWorkout);
            }
        }
        return offlineWorkouts;
    }

    /**
     * Calculate stats and add to history.
     * 
     * @param historyStatsService
     *            the history stats service
     * @param completedWorkoutService
     *            the completed workout service
     * @param days
     *            the days
     * @param timestamp
     *            the timestamp
     * @param activityTypeId
     *            the activity type id
     * @return the work out history stats data
     */
    public static WorkoutHistoryStatsData calculateAndCreateStatsData(WorkoutHistoryStatsService historyStatsService,
            CompletedWorkoutService completedWorkoutService, int days, long timestamp, ActivityTypeId activityTypeId)
            throws DataAccessException {

        WorkoutHistoryStatsData historyStatsData = historyStatsService.getHistoryStatsDataForPastDays(days, timestamp,
                activityTypeId);

        // Pace is taken from the stored totals before offline workouts are merged, so it does not
        // include them.
        float pace = UtilsMath.getPaceFromDistanceAndTime(historyStatsData.getDistanceCardio(),
                historyStatsData.getTimeCardio());
        historyStatsData.setPace(pace);
        // activityTypeId must not be null; with NONE, every offline workout in the period is
        // added.
        addOfflineDataToWorkoutStats(completedWorkoutService, historyStatsData, days, activityTypeId.getId());

        return historyStatsData;
    }

    /**
     * Gets list of stats data for lifetime.
     * 
     * @param statsService
     *            the service
     * @param completedWorkoutService
     *            the completed workout service
     * @param activityTypeFilter
     *            filter for activity type
     * @return stats data.
     */
    public static WorkoutHistoryStatsData getHistoryStatsDataForLifetime(WorkoutHistoryStatsService statsService,
            CompletedWorkoutService completedWorkoutService, ActivityTypeId activityTypeFilter)
            throws DataAccessException {

        WorkoutHistoryStatsData statsData = statsService.getHistoryStatsDataForLifetime(activityTypeFilter);
        // For lifetime, offline workouts of any date are added.
        addOfflineDataToWorkoutStats(completedWorkoutService, statsData, LIFETIME_WORKOUTS, activityTypeFilter.getId());
        return statsData;
    }

    /**
     * Gets list of stats data.
     * 
     * @param statsService
     *            the service
     * @param completedWorkoutService
     *            the completed workout service
     * @param timestampOfStart
     *            the timestamp of start to filter from
     * @param activityTypeId
     *            the activity type id
     * @return the history stats data
     */
    public static List<WorkoutHistoryStatsData> getHistoryStatsDataList(WorkoutHistoryStatsService statsService,
            CompletedWorkoutService completedWorkoutService, long timestampOfStart, ActivityTypeId activityTypeId)
            throws DataAccessException {

        List<WorkoutHistoryStatsData> statsByDays = statsService.getHistoryStatsDataFrom(Grouping.DAYS,
                timestampOfStart, activityTypeId);
        // Daily buckets from the start with no end bound; offline workouts are merged per day.
        addOfflineDataToStatsData(completedWorkoutService, statsByDays, timestampOfStart, activityTypeId.getId(),
                AddOfflineDataToStatsDataBy.DAYS);

        return statsByDays;
    }

    /**
     * Gets the history stats data list.
     * 
     * @param statsService
     *            the service
     * @param completedWorkoutService
     *            the completed workout service
     * @param timestampOfStart
     *            the timestamp of start timestamp
     * @param timeStampOfEnd
     *            the timestamp of end timestamp
     * @param activityTypeId
     *            the activity type id
     * @return the history stats data list
     */
    public static List<WorkoutHistoryStatsData> getHistoryStatsDataList(WorkoutHistoryStatsService statsService,
            CompletedWorkoutService completedWorkoutService, long timestampOfStart, long timeStampOfEnd,
            ActivityTypeId activityTypeId) throws DataAccessException {

        List<WorkoutHistoryStatsData> statsByDays = statsService.getHistoryStatsDataFromTo(Grouping.DAYS,
                timestampOfStart, timeStampOfEnd, activityTypeId);
        // Same as the open-ended variant, but with both bounds inclusive.
        addOfflineDataToStatsData(completedWorkoutService, statsByDays, timestampOfStart, timeStampOfEnd,
                activityTypeId.getId(), AddOfflineDataToStatsDataBy.DAYS);

        return statsByDays;
    }

    /**
     * Gets the history stats data list for running category of workouts.
     * 
     * @param statsService
     *            the stats service
     * @param completedWorkoutService
     *            the completed workout service
     * @param timestampOfStart
     *            start timestamp
     * @param timeStampOfEnd
     *            end timestamp
     * @return the history stats data list
     */
    @SuppressWarnings("unused")
    public static List<WorkoutHistoryStatsData> getHistoryStatsDataForRunningActivity(
            WorkoutHistoryStatsService statsService, CompletedWorkoutService completedWorkoutService,
            long timestampOfStart, long timeStampOfEnd) throws DataAccessException {
        List<WorkoutHistoryStatsData> statsByDays = statsService.getHistoryStatsDataForRunningActivityTypes(
                Grouping.DAYS, timestampOfStart, timeStampOfEnd);
        // Running covers three activity types, merged in one pass per type.
        addOfflineRunningDataToStatsData(completedWorkoutService, statsByDays, timestampOfStart, timeStampOfEnd,
                AddOfflineDataToStatsDataBy.DAYS);

        return statsByDays;
    }

    /**
     * Adds the offline running data to stats data.
     * 
     * @param completedWorkoutService
     *            the completed workout service
     * @param statsByDays
     *            list of days
     * @param timestampOfStart
     *            start timestamp
     * @param timeStampOfEnd
     *            end timestamp
     * @param groupBy
     *            the grouping of the stats
     */
    private static void addOfflineRunningDataToStatsData(CompletedWorkoutService completedWorkoutService,
            List<WorkoutHistoryStatsData> statsByDays, long timestampOfStart, long timeStampOfEnd,
            AddOfflineDataToStatsDataBy groupBy) {
        // Each pass accepts only its own type, so a workout is merged by at most one pass. Each
        // pass reads the offline workouts again.
        addOfflineDataToStatsData(completedWorkoutService, statsByDays, timestampOfStart, timeStampOfEnd,
                ActivityTypeId.RUN.getId(), groupBy);
        addOfflineDataToStatsData(completedWorkoutService, statsByDays, timestampOfStart, timeStampOfEnd,
                ActivityTypeId.TRAIL_RUNNING.getId(), groupBy);
        addOfflineDataToStatsData(completedWorkoutService, statsByDays, timestampOfStart, timeStampOfEnd,
                ActivityTypeId.TREADMILL.getId(), groupBy);
    }

    /**
     * Check if there is any data in persistency.
     * 
     * @param workoutHistoryStatsService
     *            the workout history stats service
     * @param completedWorkoutService
     *            the completed workout service
     * @return true, if successful
     */
    public static boolean hasHistoryData(WorkoutHistoryStatsService workoutHistoryStatsService,
            CompletedWorkoutService completedWorkoutService) throws DataAccessException {
        // True if either the stored history or the offline workouts hold anything.
        boolean hasHistoryData = workoutHistoryStatsService.hasData(Grouping.NONE, null);
        boolean hasOfflineData = completedWorkoutService.getLatestOfflineWorkout() != null;
        return hasHistoryData || hasOfflineData;
    }

    /**
     * Fetch daily stats data for a particular month, including the offline workouts.
     * 
     * @param statsService
     *            the stats service
     * @param completedWorkoutService
     *            the completed workout service
     * @param activityTypeId
     *            the activity type
     * @param year
     *            the year
     * @param month
     *            the month (0 - 11)
     * @return the list of stats
     * @throws com.lorvidex.micoach.persistency.exception.DataAccessException
     *             If data could not be accessed
     */
    public static List<WorkoutHistoryStatsData> fetchStatsForMonth(WorkoutHistoryStatsService statsService,
            CompletedWorkoutService completedWorkoutService, ActivityTypeId activityTypeId, int year,
            @IntRange(from = Calendar.JANUARY, to = Calendar.DECEMBER) int month) throws DataAccessException {
        // Month bounds are computed in UTC.
        Calendar cal = getCalendarForMonth(year, month, TimeZone.getTimeZone("UTC"));
        long startTsForStats = cal.getTimeInMillis();
        // Last day of the month, still at midnight; getActualMaximum gives 28 to 31, e.g. 30 for a
        // 30-day month.
        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
        long endTs = cal.getTimeInMillis();

        // Completed workouts are filtered up to the end of the last day of the month
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        // 23:59:59 on the last day, so workouts during that day pass the inclusive end check.
        long endTsForCompletedWorkout = cal.getTimeInMillis();

        List<WorkoutHistoryStatsData> dailyStats = statsService.getHistoryStatsDataFromTo(Grouping.DAYS,
                startTsForStats, endTs, activityTypeId);
        // The stats query ends at the last day's midnight, while workouts are filtered to
        // 23:59:59; the daily bucket search still matches them to that day's entry.
        addOfflineDataToStatsData(completedWorkoutService, dailyStats, startTsForStats, endTsForCompletedWorkout,
                activityTypeId.getId(), AddOfflineDataToStatsDataBy.DAYS);
        return dailyStats;
    }

    /**
     * Get a calendar object set to midnight of the first day of a month.
     */
    private static Calendar getCalendarForMonth(int year, int month, TimeZone timeZone) {
        // Starts from the current time in the given zone.
        Calendar cal = Calendar.getInstance(timeZone);
        DateUtils.dateToMidnight(cal);
        // The day is set to 1 so today's day of month, e.g. 31, cannot roll a shorter month over
        // into the next.
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.YEAR, year);
        return cal;
    }
}
