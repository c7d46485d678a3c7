/*
 * Converts a stored interval workout into a Batelli workout definition. The definition gets the
 * workout id, an uppercase name, a description with the duration in minutes, a scheduled date
 * split into years since 2000, month and day, and the intervals with their summed duration. get
 * runs these steps in order, and each private helper fills one part of the same definition object.
 * If the workout has no interval definition, get logs a handled exception and returns null instead
 * of a partly filled definition.
 */
package com.lorvidex.micoach.sensor.batelli.models;

import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.sensors.batelli.model.BatelliIntervalDefinition;
import com.lorvidex.micoach.sensors.batelli.model.BatelliWorkoutDefinition;
import com.crittercism.app.Crittercism;
import com.google.inject.Inject;

import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds Batelli workout definitions. Workout names that are empty or contain characters not valid in the Batelli
 * format are replaced by a default name; plan workouts get their order number as a prefix.
 */
public class BatelliWorkoutDefinitionProvider {
    /**
     * A name may hold only uppercase letters, digits, space and @ . : % ! ? - =, with at least one
     * character; any other character makes the whole name fall back to a default.
     */
    private static final String VALID_CHARACTERS = "^[A-Z0-9@\\ \\.\\:\\%\\!\\?\\-\\=]+$";
    private static final String DEFAULT_WORKOUT_NAME = "WORKOUT";
    private static final String DEFAULT_PLAN_WORKOUT_NAME = "PLAN WORKOUT";
    /**
     * Years are stored as offsets from this base, e.g. 2014 is stored as 14.
     */
    private static final int START_YEAR = 2000;

    private final TimeProvider timeProvider;
    private final LanguageCodeProvider languageCodeProvider;

    @Inject
    public BatelliWorkoutDefinitionProvider(TimeProvider timeProvider, LanguageCodeProvider languageCodeProvider) {
        this.timeProvider = timeProvider;
        this.languageCodeProvider = languageCodeProvider;
    }

    public BatelliWorkoutDefinition get(BaseIntervalWorkout workout) {
        BatelliWorkoutDefinition retval = new BatelliWorkoutDefinition();
        retval.setId(workout.getWorkoutId());

        int workoutOrderNumber = workout.getWorkoutOrderNumber();

        CardioPlan parentPlan = workout.getParentPlan();
        // A workout counts as part of a plan only when the plan exists and has a positive id; the
        // same test decides the number prefix below.
        boolean hasPlan = parentPlan != null && parentPlan.getId() > 0;

        // The name is uppercased with Locale.ROOT before validation, so lowercase input passes the
        // check and the result does not depend on the device locale.
        String name = workout.getWorkoutName().toUpperCase(Locale.ROOT);
        // Example: "run #1" becomes "RUN #1", which fails because '#' is not allowed, so it
        // becomes "PLAN WORKOUT" inside a plan and "WORKOUT" otherwise.
        if (StringUtils.isEmpty(name) || !name.matches(VALID_CHARACTERS)) {
            name = hasPlan ? DEFAULT_PLAN_WORKOUT_NAME : DEFAULT_WORKOUT_NAME;
        }
        if (parentPlan != null && parentPlan.getId() > 0) {
            // The order number is zero-padded to two digits: order 3 with name "TEMPO" gives "03
            // TEMPO". Numbers of 100 or more print in full.
            name = String.format("%02d %s", workoutOrderNumber, name);
        }

        IntervalDefinition intervalDefinition = workout.getIntervalDefinition();
        // The workout duration is divided by 60 to print minutes, e.g. 1800 gives "03 TEMPO 30
        // MIN". With no interval definition it prints "0 MIN", but that definition is discarded
        // below anyway.
        retval.setDescription(String.format("%s %s MIN", name, intervalDefinition != null ? intervalDefinition.getWorkoutDuration() / 60 : 0));

        // Only the first schedule date is used; a workout with no dates gets all-zero date fields.
        Date scheduleDate = getScheduleDate(workout);
        if(scheduleDate != null) {
            setupScheduledDate(retval, scheduleDate);
        } else {
            setupNoScheduledDate(retval);
        }
        // The id, description and date are set before this check, but a missing interval
        // definition throws them all away and returns null. Callers must handle null; the list
        // provider skips such workouts.
        if (intervalDefinition == null) {
            Crittercism.logHandledException(new IllegalArgumentException(String.format("No interval definition for workout %d.", workout.getWorkoutId())));
            retval = null;
        } else {
            setupIntervals(retval, intervalDefinition);
        }
        return retval;
    }
    
    /**
     * Zero year, month and day mark a workout that has no schedule date.
     */
    private void setupNoScheduledDate(BatelliWorkoutDefinition retval){
        retval.setScheduledDateYear(0);
        retval.setScheduledDateMonth(0);
        retval.setScheduledDateDay(0);
    }

    /**
     * Returns null for an empty schedule list; later dates in the list are ignored.
     */
    private Date getScheduleDate(BaseIntervalWorkout workout) {
        Date result = null;
        if (workout.getScheduleDates().size() > 0) {
            result = workout.getScheduleDates().get(0);
        }
        return result;
    }
    
    private void setupScheduledDate(BatelliWorkoutDefinition retval, Date date) {
        // The time provider's offset is subtracted from the timestamp before it is split into
        // calendar parts.
        DateUtils.CalendarDate dateComponents = DateUtils.CalendarDate.fromDate(new Date(
                date.getTime() - timeProvider.getOffset()));
        // Clamped at 0 so that dates before 2000 never give a negative year, e.g. 1999 gives 0.
        retval.setScheduledDateYear(Math.max(dateComponents.getYear() - START_YEAR, 0));
        retval.setScheduledDateMonth(dateComponents.getMonth());
        retval.setScheduledDateDay(dateComponents.getDay());
    }

    private void setupIntervals(BatelliWorkoutDefinition retval, IntervalDefinition intervalDefinition) {
        // The total is summed from the converted Batelli intervals, so it matches what is added to
        // the definition's own interval list, e.g. intervals of 300 and 600 give 900.
        int totalDuration = 0;
        for (Interval i : intervalDefinition.getIntervals()) {
            BatelliIntervalDefinition bid = new BatelliIntervalDefinition(i.getZoneColorId(), i.getDuration());
            totalDuration += bid.getDuration();
            retval.getIntervals().add(bid);
        }
        retval.setDuration(totalDuration);
    }
}
