package com.lorvidex.micoach.client.util;

/**
 * Utility functions that support consistent use of time within the service.
 * 
 */
public final class TimeUtils {
    private static final int SECONDS_IN_HOUR = 3600;
    private static final int SECONDS_IN_MINUTE = 60;
    private static final String DELIMITER = ":";

    private TimeUtils() {
    }

    public static Integer millisecondsToSeconds(Long milliseconds) {
        // The float division rounds half up, e.g. 1499 ms gives 1 and 1500 ms gives 2. A null
        // argument throws NullPointerException. A float holds about seven significant digits, so
        // very large millisecond counts lose precision.
        return Math.round(Math.round(milliseconds.longValue() / 1000.0f));
    }

    public static String secondsToTimeString(long input, int paddingLevel) {
        String result = "";
        long seconds = input;
        // Long division already floors non-negative input. Example: 3725 gives hours 1, minutes 2
        // and seconds 5.
        int hours = (int) Math.floor(seconds / SECONDS_IN_HOUR);
        seconds -= hours * SECONDS_IN_HOUR;
        int minutes = (int) Math.floor(seconds / SECONDS_IN_MINUTE);
        seconds -= minutes * SECONDS_IN_MINUTE;

        /*
         * Output the time units, making sure to display colons (:)
         */
        if (hours > 0) {
            // Format: H:MM:SS
            result = Integer.toString(hours) + DELIMITER;
            // When hours are present, paddingLevel is ignored, so 3725 always gives "1:02:05".
            if (minutes < 10) {
                result += "0";
            }
            result += Integer.toString(minutes) + DELIMITER;
            if (seconds < 10) {
                result += "0";
            }
        } else {
            // Padding of 0 gives the time in seconds only (e.g. "15")
            // Padding of 1 adds a minutes field (e.g. "00:15")
            // Padding of 2 or more also adds an hours field (e.g. "00:00:15")
            if (paddingLevel > 1) {
                result += "00:";
            }

            // Always print minutes if greater than 0. Otherwise padding of 1 or more
            // adds "00:" for the minutes
            if (minutes > 0) {
                result += Integer.toString(minutes) + DELIMITER;
            } else if (paddingLevel > 0) {
                result += "00:";
            }

            // Seconds are always two digits in this branch, so padding 0 turns 5 seconds into "05"
            // and 75 seconds into "1:15".
            if (seconds < 10) {
                result += "0";
            }
        }
        result += Long.toString(seconds);

        return result;
    }

}
