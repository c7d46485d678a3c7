/*
 * Accumulates per-zone workout statistics for one micro goal into a per-calendar-day map, a
 * current-goal-week total and a previous-goal-week total. The week bounds are taken from the goal
 * in the constructor and are never recomputed. The add methods fold a record into its day bucket
 * and into at most one week bucket, and subtract removes it the same way. The progress getters
 * compare a bucket, or a day's planned workout, against the statistics set through setTargetStats
 * using ZoneCalculator.getPercentDone. The add, subtract and statistics methods synchronize on the
 * instance.
 */
package com.lorvidex.micoach.client.microgoals;

import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.util.DateUtils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GoalProgressInfo {
    private final static Logger LOGGER = LoggerFactory.getLogger(GoalProgressInfo.class);
    
    private static final int DAYS_PER_WEEK = 7;
    private MicroGoal goal;
    /**
     * Stays -1 until the first add(CompletedWorkout). Only that overload raises it; subtract and
     * the WorkoutHistoryStatsData overload leave it unchanged.
     */
    private long mostRecentWorkoutTs = -1;
    private Calendar thisWeekStart;
    private Calendar thisWeekEnd;
    private Calendar previousWeekStart;
    /**
     * Keys are Day objects, which compare by year, month and day of month, so every record from
     * the same local day shares one entry whatever its time of day.
     */
    private Map<Day, PerZoneStatistics> perDayStats;
    private PerZoneStatistics currentStats;
    private PerZoneStatistics previousWeekStats;
    /**
     * Only assigned through setTargetStats, so it is null until that call. Every progress getter
     * passes it as the target to ZoneCalculator.
     */
    private PerZoneStatistics targetStats;
    private ZoneCalculator zoneCalculator;
    
    public GoalProgressInfo(MicroGoal goal) {
        super();
        this.goal = goal;
        thisWeekStart = goal.getCurrentStartDate();
        // Must run after thisWeekStart is assigned, because the week end is derived from it.
        thisWeekEnd = setThisWeekEnd(thisWeekStart);
        previousWeekStart = goal.getPrevStartDate();
        currentStats = new PerZoneStatistics();
        previousWeekStats = new PerZoneStatistics();
        perDayStats = new HashMap<Day, PerZoneStatistics>();
        zoneCalculator = new ZoneCalculator();
    }
    
    public MicroGoal getGoal() {
        return goal;
    }
    
    public synchronized long getMostRecentWorkoutTs() {
        return mostRecentWorkoutTs;
    }

    /**
     * Files the record under the day and week of its interval start.
     */
    public synchronized void add(WorkoutHistoryStatsData statsData) {
        PerZoneStatistics perZoneStatistics = statsData.getPerZoneStatistics();
        Day d = new Day(statsData.getIntervalStart());
        PerZoneStatistics stats = perDayStats.get(d);
        if (stats == null) {
            stats = new PerZoneStatistics();
            perDayStats.put(d, stats);
        }
        ZoneCalculator.sum(stats, perZoneStatistics);
        // A record exactly at thisWeekStart passes both week tests. Testing this week first puts
        // it only into currentStats, never into both buckets.
        if (isThisWeek(statsData)) {
            ZoneCalculator.sum(currentStats, perZoneStatistics);
        } else if (isPreviousWeek(statsData)) {
            ZoneCalculator.sum(previousWeekStats, perZoneStatistics);
        }
    }
    
    public synchronized void add(CompletedWorkout cw, PerZoneStatistics stat) {
        Day d = new Day(cw.getWorkoutTs());
        PerZoneStatistics stats = perDayStats.get(d);
        if (stats == null) {
            stats = new PerZoneStatistics();
            perDayStats.put(d, stats);
        }
        ZoneCalculator.sum(stats, stat);
        // The same ordering as in the other add method keeps a workout at exactly thisWeekStart
        // out of previousWeekStats.
        if (isThisWeek(cw)) {
            ZoneCalculator.sum(currentStats, stat);
        } else if (isPreviousWeek(cw)) {
            ZoneCalculator.sum(previousWeekStats, stat);
        }
        mostRecentWorkoutTs = Math.max(mostRecentWorkoutTs, cw.getWorkoutTs()); 
    }
    
    /**
     * Mirrors add(CompletedWorkout). If the day has no entry, an empty one is created before
     * subtracting, so the result is stored for that day.
     */
    public synchronized void subtract(CompletedWorkout completedWorkout, PerZoneStatistics statistics) {
		Day d = new Day(completedWorkout.getWorkoutTs());
		PerZoneStatistics stats = perDayStats.get(d);
		if(stats == null) {
			stats = new PerZoneStatistics();
			perDayStats.put(d, stats);
		}
		ZoneCalculator.subtract(stats, statistics);
		if (isThisWeek(completedWorkout)) {
			ZoneCalculator.subtract(currentStats, statistics);
		} else if (isPreviousWeek(completedWorkout)) {
			ZoneCalculator.subtract(previousWeekStats, statistics);
		}
	}

    private boolean isThisWeek(CompletedWorkout cw) {
        // There is no upper bound, so any workout at or after the week start counts as this week,
        // including one later than thisWeekEnd.
        return cw.getWorkoutTs() >= thisWeekStart.getTimeInMillis();
    }

    private boolean isPreviousWeek(CompletedWorkout cw) {
        // previousWeekStart is null when the goal has no full week before the current one, so then
        // nothing counts as previous week.
        return previousWeekStart != null
                && cw.getWorkoutTs() >= previousWeekStart.getTimeInMillis()
                && cw.getWorkoutTs() <= thisWeekStart.getTimeInMillis();
    }
    
    private boolean isThisWeek(WorkoutHistoryStatsData statsData) {
        // Unlike the CompletedWorkout overload, this is capped at the timestamp returned for now
        // by getTimeStampOfDayAfterDateMidnight. A later record lands in neither week bucket,
        // because isPreviousWeek also requires it to be no later than the week start.
        return statsData.getIntervalStart() >= thisWeekStart.getTimeInMillis()
                && statsData.getIntervalStart() <= DateUtils
                        .getTimeStampOfDayAfterDateMidnight(System.currentTimeMillis());
    }

    private boolean isPreviousWeek(WorkoutHistoryStatsData statsData) {
        return previousWeekStart != null
                && statsData.getIntervalStart() >= previousWeekStart.getTimeInMillis()
                && statsData.getIntervalStart() <= thisWeekStart.getTimeInMillis();
    }
    
    private Calendar setThisWeekEnd(Calendar weekStart) {
        // The clone keeps the add below from moving the week-start Calendar that this object also
        // holds.
        Calendar weekEnd = (Calendar) weekStart.clone();
        weekEnd.add(Calendar.DATE, DAYS_PER_WEEK);
        DateUtils.dateToMidnight(weekEnd);
        LOGGER.debug("weekEnd: {}", weekEnd.toString());
        return weekEnd;
    }

    public synchronized int getPreviousWeekProgress() {
        return zoneCalculator.getPercentDone(targetStats, previousWeekStats);
    }
    
    public synchronized int getCurrentProgress() {
        return zoneCalculator.getPercentDone(targetStats, currentStats);
    }
    
    /**
     * Measures only what was recorded on that single calendar day against the whole target.
     */
    public synchronized int getProgressDoneOn(Calendar day) {
        return zoneCalculator
                .getPercentDone(targetStats, getStatsFor(day));
    }
    
    public synchronized PerZoneStatistics getStatsFor(Calendar day) {
        Day dd = new Day(day.getTimeInMillis());
        PerZoneStatistics statistics = perDayStats.get(dd);
        // A missing day yields a fresh empty instance that is not stored, so changes made to it
        // are lost.
        return statistics == null ? new PerZoneStatistics()
                : statistics;
    }
    
    public synchronized PerZoneStatistics getTargetStatsFor(Calendar day) {
        // Picks the planned workout by weekday through the goal's selected plan. It can be null
        // when no plan is selected or no workout falls on that weekday.
        BaseIntervalWorkout workout = goal.getWorkoutFor(day);
        return zoneCalculator.calculateWorkoutStatistics(workout);
    }
    
    public synchronized int getTargetProgressOn(Calendar day) {
    	// Gives the share of the whole target that the planned workout of that day would cover.
    	return zoneCalculator.getPercentDone(this.targetStats, getTargetStatsFor(day));
    }
    
    public synchronized PerZoneStatistics getTargetStats() {
        return targetStats;
    }

    public synchronized void setTargetStats(PerZoneStatistics targetStats) {
        this.targetStats = targetStats;
    }

    public synchronized PerZoneStatistics getCurrentStats() {
        return currentStats;
    }

    public Calendar getThisWeekStart() {
        return thisWeekStart;
    }

    public Calendar getThisWeekEnd() {
        return thisWeekEnd;
    }

    private static class Day {
        /**
         * The Calendar uses the default time zone, so day boundaries follow the device's zone.
         */
        private Calendar time = Calendar.getInstance();

        public Day(long ts) {
            super();
            time.setTimeInMillis(ts);
        }

        @Override
        @SuppressWarnings("all")
        public int hashCode() {
            // Calendar months run 0 to 11 (4 bits) and days 1 to 31 (5 bits), so the month and day
            // fields never overlap. For example, month 3 and day 9 give 0x30009 plus the year
            // shifted by 24. Equal days therefore always hash alike, which matches equals.
            return time.get(Calendar.YEAR) << 24
                    | time.get(java.util.Calendar.MONTH) << 16
                    | time.get(Calendar.DAY_OF_MONTH);
        }

        @Override
        @SuppressWarnings("all")
        public boolean equals(Object o) {
            if (o instanceof Day) {
                final Day d2 = (Day) o;
                final int d = time.get(Calendar.DAY_OF_MONTH);
                final int m = time.get(Calendar.MONTH);
                final int y = time.get(Calendar.YEAR);
                return (d2.time.get(Calendar.DAY_OF_MONTH) == d) && (d2.time.get(Calendar.MONTH) == m)
                        && (d2.time.get(Calendar.YEAR) == y);
            } else {
                return false;
            }
        }
        
        public String toString() {
            // Uses the default locale's date format and is meant only for display or logging.
            return DateFormat.getDateInstance().format(time.getTime());
        }
    }
}
