package com.lorvidex.micoach.client.store.domain.narration;

import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Small class to help with logging narration commands.
 */
public final class NarrationLogHelper
{
    /**
     * Log text per Steve index. Several indexes share one text, so a log line cannot tell them
     * apart; indexes not listed fall back to toString() in createLogForSteveIndex.
     */
    public static final Map<SteveIndex, String> STEVE_INDEX_STRING_REPRESENTATIONS;

    static {
        // Filled here and published to the static field once, at the end of this block.
        Map<SteveIndex, String> map = new HashMap<SteveIndex, String>();

        // .. GPS
        map.put(SteveIndex.SI_SEARCHING_FOR_GPS, "searching");
        map.put(SteveIndex.SI_GPS_SIGNAL_FOUND, "gps found");
        map.put(SteveIndex.SI_GPS_SIGNAL_LOST, "gps lost");
        map.put(SteveIndex.SI_GPS_LOW, "gps low");

        // .. workout commands (start and finish)
        map.put(SteveIndex.SI_BEGIN_WORKOUT, "begin workout");
        // Both start prompts log as "begin workout".
        map.put(SteveIndex.SI_LETS_GET_STARTED, "begin workout");
        map.put(SteveIndex.SI_WORKOUT_COMPLETE, "workout complete");
        map.put(SteveIndex.SI_WELL_DONE, "well done");
        // The three praise prompts all log as "well done".
        map.put(SteveIndex.SI_GREAT_JOB, "well done");
        map.put(SteveIndex.SI_NICE_WORK, "well done");
        map.put(SteveIndex.SI_WORKOUT_PAUSED, "workout paused");
        map.put(SteveIndex.SI_WORKOUT_RESUMED, "workout resumed");

        // .. descriptive statistics
        map.put(SteveIndex.SI_WORKOUT_TIME, "time:");
        map.put(SteveIndex.SI_MINUTE, "min");
        map.put(SteveIndex.SI_MINUTES_1, "mins");
        map.put(SteveIndex.SI_SECOND, "sec");
        map.put(SteveIndex.SI_SECONDS_1, "secs");
        map.put(SteveIndex.SI_POINT, ".");
        map.put(SteveIndex.SI_WORKOUT_CALORIES, "calories:");
        map.put(SteveIndex.SI_WORKOUT_PACE, "pace:");
        map.put(SteveIndex.SI_WORKOUT_DISTANCE, "distance:");
        map.put(SteveIndex.SI_WORKOUT_SPEED, "speed:");
        map.put(SteveIndex.SI_PER_MILE, "/mi");
        map.put(SteveIndex.SI_MILE_PER_HOUR, "mi/h");
        map.put(SteveIndex.SI_PER_KILOMETER, "/km");
        map.put(SteveIndex.SI_KILOMETERS_PER_HOUR, "km/h");
        map.put(SteveIndex.SI_KILOMETER, "km");
        map.put(SteveIndex.SI_KILOMETERS_1, "kms");
        map.put(SteveIndex.SI_METER, "meter");
        map.put(SteveIndex.SI_METERS_1, "meters");
        map.put(SteveIndex.SI_MILE, "mile");
        map.put(SteveIndex.SI_MILES, "miles");

        // .. workout milestone
        map.put(SteveIndex.SI_25_PERCENT_COMPLETE, "25% complete");
        map.put(SteveIndex.SI_50_PERCENT_COMPLETE, "50% complete");
        map.put(SteveIndex.SI_75_PERCENT_COMPLETE, "75% complete");
        map.put(SteveIndex.SI_CONTINUE_TO_COLLECT_DATA, "continue collecting data until done working out");

        // .. workout activity level achieved based on zones
        map.put(SteveIndex.SI_BLUE_ZONE, "blue zone");
        map.put(SteveIndex.SI_GREEN_ZONE, "green zone");
        map.put(SteveIndex.SI_YELLOW_ZONE, "yellow zone");
        map.put(SteveIndex.SI_RED_ZONE, "red zone");

        // The with-duration zone prompts log the same text as the plain zone prompts, so the log
        // does not show whether a duration followed.
        map.put(SteveIndex.SI_BLUE_ZONE_WITH_DURATION, "blue zone");
        map.put(SteveIndex.SI_GREEN_ZONE_WITH_DURATION, "green zone");
        map.put(SteveIndex.SI_YELLOW_ZONE_WITH_DURATION, "yellow zone");
        map.put(SteveIndex.SI_RED_ZONE_WITH_DURATION, "red zone");
        map.put(SteveIndex.SI_ZONE_ACHIEVED, "achieved");

        // .. HRM and Sensor
        map.put(SteveIndex.SI_SLOW_DOWN_TO_SPEED, "slow down to");
        map.put(SteveIndex.SI_SLOW_DOWN_TO_TARGET_FOR_DUR, "slow down to"); // no difference
        map.put(SteveIndex.SI_SPEED_UP_TO_SPEED, "speed up to");
        map.put(SteveIndex.SI_SPEED_UP_TO_TARGET_FOR_DUR, "speed up to"); // no difference
        map.put(SteveIndex.SI_MAINTAIN_ZONE, "maintain");
        // The pace and zone maintain prompts share "maintain".
        map.put(SteveIndex.SI_MAINTAIN_PACE_FOR_DUR, "maintain");
        map.put(SteveIndex.SI_HRM_FOUND, "heart rate sensor found");
        map.put(SteveIndex.SI_HRM_LOST, "heart rate sensor lost");
        map.put(SteveIndex.SI_HEART_RATE_NUMBER, "heart rate:");
        map.put(SteveIndex.SI_STRIDE_RATE_NUMBER, "stride rate:");

        // .. ASSESSMENT PROMPTS
        map.put(SteveIndex.SI_ASS_1MIN_TO_GO, "1 min to go");
        map.put(SteveIndex.SI_ASS_45SEC_TO_GO, "45 secs to go");
        map.put(SteveIndex.SI_ASS_WALK_2MINS, "walk for 2 mins");
        map.put(SteveIndex.SI_ASS_INC_EFF_4P10, "increase your effort to 4/10 for 2 mins");
        map.put(SteveIndex.SI_ASS_INC_EFF_5P10, "increase your effort to 5/10 for 1 min 30 secs");
        map.put(SteveIndex.SI_ASS_INC_EFF_6P10, "increase your effort to 6/10 for 1 min 30 secs");
        map.put(SteveIndex.SI_ASS_INC_EFF_7P10_IN_15SEC, "in 15 secs increase your effort to 7/10");
        map.put(SteveIndex.SI_ASS_INC_EFF_7P10, "now increase your effort to 7/10 for 1 mins 30 secs");
        map.put(SteveIndex.SI_ASS_BREATHING_RAPID, "your breathing will be more rapid");
        map.put(SteveIndex.SI_ASS_CONVERSATION_DIFFFICULT, "conversation will be more difficult");
        map.put(SteveIndex.SI_ASS_INC_EFF_8P10, "increase your effort to 8/10 for 30 secs");
        map.put(SteveIndex.SI_ASS_INC_EFF_9P10_IN_15SEC, "in 15 secs increase your effort to 9/10");
        map.put(SteveIndex.SI_ASS_INC_EFF_9P10, "now final level increase your effort to 9/10 for 45 secs");
        map.put(SteveIndex.SI_ASS_INC_EFF_MAX, "you should be at near maximum effort now");
        map.put(SteveIndex.SI_ASS_15SEC_TO_FINISH, "15 secs to go finish hard");
        map.put(SteveIndex.SI_ASS_END_WALK_2_MINUTES, "now walk for 2 mins 15 secs");

        // .. startup
        map.put(SteveIndex.SI_WELCOME_TO_MICOACH, "welcome to micoach");

        STEVE_INDEX_STRING_REPRESENTATIONS = map; 
    }

    // ========================================================================
    // Constructor
    // ========================================================================
    /**
     * This class only has static helper methods, so no need for a public constructor.
     */
    private NarrationLogHelper() {
    }

    // ========================================================================
    //
    // Methods for Creating a Log for a Narration Collection
    //
    // ========================================================================
    /**
     * Creates a loggable representation of the Steve index.
     * 
     * @param steveIndex The Steve index.
     * @return Readable text for the index, or its name if none is mapped.
     */
    public static String createLogForSteveIndex(final SteveIndex steveIndex) {
        // An unmapped index logs as its toString(). A null index misses the map and then throws
        // NullPointerException on toString().
        String retval = STEVE_INDEX_STRING_REPRESENTATIONS.get(steveIndex);
        if (retval == null) {
            retval = steveIndex.toString();
        }
        return retval;
    }

    /**
     * Simple wrapper for creating pretty numbers.
     * 
     * @param number Number to create pretty.
     * @return String value representation for number.
     */
    public static String createForNumber(final int number) {
        // No grouping or padding: 1500 gives "1500", -3 gives "-3".
        return String.valueOf(number);
    }

    // ========================================================================
    //
    // Methods for Creating a Single Loggable Collection
    //
    // ========================================================================
    /**
     * Constructs the readable line out of a collection of physical files and logs it as debug information.
     * 
     * @param workoutStatistics
     *            The assocated workout statistics for the phrase list, which will be used to display the total
     *            workout duration. Null is accepted in which case no timestamp will be displayed.
     * @param logger The logger to print the narration commands out to.
     * @param phraseList The phrase list.
     */
    public static void logPhraseList(final WorkoutStatistics workoutStatistics, final Logger logger, final List<NarrationPhraseObject> phraseList) {

        // Without statistics the prefix is empty, giving e.g. "NARRATION time: 12 mins".
        String timeStamp = "";
        if (workoutStatistics != null) {
            timeStamp = workoutStatistics.toStringTotalWorkoutDuration() + ": ";
        }
        // The whole line is built even when debug logging is disabled.
        String log = createLoggablePhraseList(phraseList);
        logger.debug("NARRATION " + timeStamp + log);
    }

    /**
     * Creates a loggable version of the phrase list passed in.
     * 
     * @param phraseList The phrase list.
     * @return String representation for phraseList.
     */
    private static String createLoggablePhraseList(final List<NarrationPhraseObject> phraseList) {
        final StringBuilder builder = new StringBuilder();

        // A null list throws NullPointerException; an empty list logs just "NARRATION " plus any
        // timestamp.
        for (NarrationPhraseObject npo : phraseList) {
            // A phrase whose readable representation is null appends the text "null".
            builder.append(npo.toString());
            builder.append(' ');
        }

        // trim drops the separator left after the last phrase, e.g. "time: 12 mins " becomes
        // "time: 12 mins".
        return builder.toString().trim();
    }
}
