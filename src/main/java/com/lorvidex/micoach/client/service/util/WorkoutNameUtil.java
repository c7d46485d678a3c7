package com.lorvidex.micoach.client.service.util;

import android.content.Context;
import android.content.res.Resources;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeGroup;
import com.lorvidex.micoach.client.util.DateUtils;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.google.inject.Inject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Util for some static helper methods like:
 * <ul>
 * <li>constructing default name for free workouts
 * <li>translating activity type to name etc.
 * </ul>
 */
public class WorkoutNameUtil {

    /**
     * Inclusive 24-hour ranges: morning 5-11, midday 12-14, afternoon 15-17, evening 18-20, night
     * 21-23 and 0-4. Together they cover 0-23.
     */
    private static final int MORNING_LOW = 5;
    private static final int MORNING_HIGH = 11;
    private static final int MIDDAY_LOW = 12;
    private static final int MIDDAY_HIGH = 14;
    private static final int AFTERNOON_LOW = 15;
    private static final int AFTERNOON_HIGH = 17;
    private static final int EVENING_LOW = 18;
    private static final int EVENING_HIGH = 20;
    private static final int NIGHT_LOW = 21;
    /**
     * Night wraps past midnight, so this bound is below NIGHT_LOW and its check uses OR instead of
     * AND.
     */
    private static final int NIGHT_HIGH = 4;

    @Inject
    private GlobalSettingsService globalSettingsService;

    /**
     * Constructs default name for <b>free</b> workouts.</br> For example: "Sunday Morning Run".
     * 
     * @param context
     *            Context that is used to access resources.
     * @param activityTypeId
     *            ID of activity type originally assigned to activity. Is used to determine the activity type name.
     * @param cal
     *            Calendar holding the workout time.
     * @return Constructed default name.
     */
    public String getDefaultFreeWorkoutName(Context context, int activityTypeId, Calendar cal) {
        // Delegates with isGym false, so the type always comes from the activity type id.
        return getDefaultFreeWorkoutName(context, activityTypeId, cal, false);
    }

    /**
     * Constructs default name for <b>free</b> workouts.</br> For example: "Sunday Morning Run".
     * 
     * @param context
     *            Context that is used to access resources.
     * @param activityTypeId
     *            ID of activity type originally assigned to activity. Is used to determine the activity type name.
     * @param startTime
     *            Unix epoch-time of workout start timestamp. Is used to create Calendar object.
     * @param isGym
     *            Flag indicating if workout was performed in gym. Is used to determine the activity type name.
     * @return Constructed default name.
     */
    public String getDefaultFreeWorkoutName(Context context, int activityTypeId, long startTime, boolean isGym) {
        // Calendar.getInstance uses the device's current default time zone, so the hour and
        // weekday in the name follow that zone.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(startTime);

        return getDefaultFreeWorkoutName(context, activityTypeId, cal, isGym);
    }

    /**
     * Returns the name of the Time of the Day, according to the specified hour in 24 hour format and the set language.
     * 
     * @param hour
     *            - hour in 24 hour format
     * @param res
     *            - to get the translation the current resource is needed
     * @return String with the day of time
     */
    public static String getTimeOfDay(final int hour, final Resources res) {
        // morning is the fallback for hours outside all ranges
        String timeOfDay = res.getString(R.string.day_name_morning);

        if (hour >= MORNING_LOW && hour <= MORNING_HIGH) {
            timeOfDay = res.getString(R.string.day_name_morning);
        } else if (hour >= MIDDAY_LOW && hour <= MIDDAY_HIGH) {
            timeOfDay = res.getString(R.string.day_name_midday);
        } else if (hour >= AFTERNOON_LOW && hour <= AFTERNOON_HIGH) {
            timeOfDay = res.getString(R.string.day_name_afternoon);
        } else if (hour >= EVENING_LOW && hour <= EVENING_HIGH) {
            timeOfDay = res.getString(R.string.day_name_evening);
        } else if (hour >= NIGHT_LOW || hour <= NIGHT_HIGH) {
            timeOfDay = res.getString(R.string.day_name_night);
        }

        return timeOfDay;
    }

    /**
     * Returns user friendly string of the workout type.
     * 
     * @param group
     *            - workout type
     * @param res
     *            - to get the translation the current resource is needed
     * @return the string of the type
     */
    public static String getWorkoutType(ActivityTypeGroup group, Resources res) {
        // The map is rebuilt and every string resolved again on each call.
        Map<ActivityTypeGroup, String> workoutNameMap = new HashMap<ActivityTypeGroup, String>();

        workoutNameMap.put(ActivityTypeGroup.RUNNING, res.getString(R.string.workout_name_run));
        workoutNameMap.put(ActivityTypeGroup.WALKING, res.getString(R.string.workout_name_walk));
        workoutNameMap.put(ActivityTypeGroup.CROSS_TRAINER, res.getString(R.string.workout_name_cross_training));
        workoutNameMap.put(ActivityTypeGroup.CYCLING, res.getString(R.string.workout_name_ride));
        workoutNameMap.put(ActivityTypeGroup.HIKING, res.getString(R.string.workout_name_hike));
        workoutNameMap.put(ActivityTypeGroup.AEROBICS, res.getString(R.string.workout_name_aerobics));
        workoutNameMap.put(ActivityTypeGroup.YOGA, res.getString(R.string.workout_name_yoga_pilates));
        workoutNameMap.put(ActivityTypeGroup.CIRCUIT_TRAINING, res.getString(R.string.workout_name_circuits));
        workoutNameMap.put(ActivityTypeGroup.ROWING, res.getString(R.string.workout_name_row));
        workoutNameMap.put(ActivityTypeGroup.SKIING, res.getString(R.string.workout_name_ski));
        workoutNameMap.put(ActivityTypeGroup.INLINE_SKATING, res.getString(R.string.workout_name_skate));
        workoutNameMap.put(ActivityTypeGroup.UNKNOWN, res.getString(R.string.workout_name_workout));

        String ret;

        // Groups not in the map, including null, fall back to the generic workout name, the same
        // text UNKNOWN maps to.
        if (workoutNameMap.containsKey(group)) {
            ret = workoutNameMap.get(group);
        } else {
            ret = res.getString(R.string.workout_name_workout);
        }

        return ret;
    }

    /**
     * Get the WeekDay name.
     * 
     * @param dayOfWeek
     *            the day of the week
     * @return the name
     */
    public static String getWeekDay(int dayOfWeek) {
        // dayOfWeek is a 0-based index into the localized day-name array; values outside it throw
        // ArrayIndexOutOfBoundsException.
        return DateUtils.getLocalizedDayNames(Locale.getDefault(), true)[dayOfWeek];
    }

    private String getDefaultFreeWorkoutName(Context context, int activityTypeId, Calendar cal, boolean isGym) {
        final Resources res = context.getResources();

        // HOUR_OF_DAY is 0-23, so getTimeOfDay never reaches its morning fallback from here.
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int dayOfWeekInt = cal.get(Calendar.DAY_OF_WEEK);

        final String timeOfDay = getTimeOfDay(hour, res);
        // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday); subtracting 1 gives 0..6, e.g. Wednesday 4
        // → index 3.
        String dayOfWeek = getWeekDay(dayOfWeekInt - 1);
        String workoutType;
        // Gym workouts always get the gym label, whatever activityTypeId holds.
        if (isGym) {
            workoutType = res.getString(R.string.workout_name_gym_workout);
        } else {
            workoutType = WorkoutNameUtil.getWorkoutType(
                    ActivityTypeGroup.activityTypeToActivityTypeGroup(activityTypeId), res);
        }

        // Arguments go in as day, time of day, type; the format resource decides how they are
        // arranged, as in "Sunday Morning Run".
        return res.getString(R.string.workout_summary_order, dayOfWeek, timeOfDay, workoutType);
    }
}
