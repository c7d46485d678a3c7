package com.lorvidex.micoach.client.store.util;

import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.utils.UtilsMath;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * SfWorkout utils methods
 * 
 * 
 */
public final class SfWorkoutUtils
{
    /**
     * Hidden constructor
     */
    private SfWorkoutUtils()
    {
    }

    /**
     * Determine sf workout id for sfWorkout add to user pack or sfWorkout from trainingPlan package.
     * 
     * @param workout
     * @return pack workout id if the workout is scheduled for today, workout id otherwise
     */
    public static int determineSfWorkoutId(BaseSfWorkout workout)
    {
        // The workout's own id is the fallback when no scheduled date falls on today, including
        // when the schedule list is empty. The list itself must not be null.
        int workoutID = workout.getWorkoutId();
        List<Date> schedDates = workout.getScheduleDates();

        Calendar calendar = Calendar.getInstance();
        // Today and each scheduled date are split into fields in the device's default time zone,
        // so only the calendar day is compared, not the time.
        calendar.setTimeZone(TimeZone.getDefault());

        int nowYear = calendar.get(Calendar.YEAR);
        int nowMonth = calendar.get(Calendar.MONTH);
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);

        for (int index = 0; index < schedDates.size(); index++)
        {
            Date scheduledDate = schedDates.get(index);
            // The same Calendar is reused. The current date fields were read above, before it is
            // overwritten here.
            calendar.setTime(scheduledDate); // set scheduled date's time.

            if (UtilsMath.compareDate(nowYear,
                    nowMonth,
                    nowDay,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)) == 0)
            {
                // Any single scheduled date matching today selects the pack id.
                workoutID = workout.getPackWorkoutId();
                break;
            }
        }

        return workoutID;
    }
}
