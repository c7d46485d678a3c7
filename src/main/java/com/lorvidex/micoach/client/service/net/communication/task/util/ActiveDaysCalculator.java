/*
 * Derives two activity figures from downloaded workout history. The first is the number of
 * distinct calendar dates on which a workout stopped. The second is how many workouts stopped
 * after midnight at the start of the day one week before now. Both come from one pass over the
 * list and are returned together in a Result.
 */
package com.lorvidex.micoach.client.service.net.communication.task.util;

import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadWorkoutHistoryV3Response;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.util.DateUtils;
import com.google.inject.Inject;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActiveDaysCalculator {

    private static final Logger LOGGER = LoggerFactory.getLogger(ActiveDaysCalculator.class);

    private DateConverter dateConverter;

    private TimeProvider timeProvider;

    @Inject
    public ActiveDaysCalculator(DateConverter dateConverter, TimeProvider timeProvider) {
        this.dateConverter = dateConverter;
        this.timeProvider = timeProvider;
    }

    public Result calculateActiveDays(List<DownloadWorkoutHistoryV3Response.Workout> workouts) {
        Set<DateUtils.CalendarDate> activeDaysSet = new HashSet<DateUtils.CalendarDate>();
        Date weekStart = calcWeekStart();
        int numberOfWeeklyWorkouts = 0;

        for (DownloadWorkoutHistoryV3Response.Workout workout : workouts) {
            // The set keeps one entry per distinct date, as judged by CalendarDate equality, so
            // its size counts days rather than workouts.
            DateUtils.CalendarDate completionDate = dateConverter.convertToCalendarDate(workout.getStopDateTime());
            activeDaysSet.add(completionDate);
            // before is strict, so a workout stopping exactly at weekStart is not counted. With
            // now on a Wednesday at 15:00, weekStart is the previous Wednesday at 00:00, a window
            // of about eight days.
            if (weekStart.before(workout.getStopDateTime())) {
                numberOfWeeklyWorkouts++;
            }
        }
        int activeDays = activeDaysSet.size();
        LOGGER.debug("activeDays = {}.", activeDays);
        LOGGER.debug("numberOfWeeklyWorkouts = {}.", numberOfWeeklyWorkouts);
        return new Result(numberOfWeeklyWorkouts, activeDays);
    }

    // Midnight at the start of the day one week before now
    private Date calcWeekStart() {
        // Calendar.getInstance uses the default time zone, so the computed midnight is local
        // midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeProvider.now());
        calendar.add(Calendar.WEEK_OF_YEAR, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Holds the two counts from calculateActiveDays. An empty workout list gives 0 for both.
     */
    public static class Result {
        int numberOfWeeklyWorkouts;
        int activeDays;

        public Result(int numberOfWeeklyWorkouts, int activeDays) {
            this.numberOfWeeklyWorkouts = numberOfWeeklyWorkouts;
            this.activeDays = activeDays;
        }

        public int getNumberOfWeeklyWorkouts() {
            return numberOfWeeklyWorkouts;
        }

        public int getActiveDays() {
            return activeDays;
        }
    }

}
