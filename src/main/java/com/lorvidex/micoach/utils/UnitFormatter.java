package com.lorvidex.micoach.utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.lorvidex.micoach.OurApplication;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.exceptions.NotImplementedException;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * These are static formatting helpers. Number output goes through the one shared NumberFormat set
 * by initializeFromLocale. Durations use Locale.ENGLISH, and formatWeight uses the default locale
 * and then forces '.'.
 */
public class UnitFormatter {

    private static final int INSIGHT_NO_DECIMAL_THRESHOLD = 1;

    private static final long SECONDS_IN_HOUR = 3600;

    private static final long SECONDS_IN_MINUTE = 60;

    private static final int NO_DIGIT = 0;

    private static final int ONE_DIGIT = 1;

    private static final int TWO_DIGITS = 2;

    private static final int THREE_DIGITS = 3;

    private static final String H_MM_SS_FORMAT = "%d%s%02d%s%02d";

    public static final String ZERO_PACE_STRING = "-:--";

    public static final String INFINITIVE_PACE_STRING = "-:--";

    private static final String PACE_SEPARATOR = ":";

    private static final String EMPTY_STRING = "";

    private static final String DEFAULT_STRING = "-";

    private static NumberFormat NUMBER_FORMAT = NumberFormat.getNumberInstance(Locale.US);

    public static void initializeFromLocale(Locale locale) {
        // This replaces the shared format, so the decimal separator in all later output follows
        // this locale. For example, 1.5 prints as "1,5" under Locale.GERMANY, while the US default
        // prints "1.5".
        NUMBER_FORMAT = NumberFormat.getNumberInstance(locale);
    }

    /**
     * @param value - value to format
     * @param minIntegerDigits - minimum number of digits in integer part
     * @param minFractionalDigits - minimum number of digits in fractional part
     * @param maxFractionalDigits - maximum number of digits in fractional part
     * @return String representing the value with specified rounding and locale-specific separator
     */
    public static String formatNumber(double value, int minIntegerDigits, int minFractionalDigits,
            int maxFractionalDigits) {
        // HALF_EVEN with no decimals turns 2.5 into "2" and 3.5 into "4".
        return formatNumber(value, minIntegerDigits, minFractionalDigits, maxFractionalDigits, RoundingMode.HALF_EVEN);
    }

    /**
     * @param value - value to format
     * @param minIntegerDigits - minimum number of digits in integer part
     * @param minFractionalDigits - minimum number of digits in fractional part
     * @param maxFractionalDigits - maximum number of digits in fractional part
     * @param mode - the RoundingMode to use
     * @return String representing the value with specified rounding and locale-specific separator
     */
    public static String formatNumber(double value, int minIntegerDigits, int minFractionalDigits,
            int maxFractionalDigits, RoundingMode mode) {
        // Every call sets all five options on the one shared instance, because the format keeps
        // whatever the previous call left, such as fraction limits or rounding. The cast relies on
        // the locale's number instance being a DecimalFormat.
        DecimalFormat df = (DecimalFormat) NUMBER_FORMAT;
        df.setMinimumIntegerDigits(minIntegerDigits);
        df.setMinimumFractionDigits(minFractionalDigits);
        df.setMaximumFractionDigits(maxFractionalDigits);
        df.setRoundingMode(mode);
        // Grouping is off, so 12345.6 prints as "12345.6" and not "12,345.6".
        df.setGroupingUsed(false);
        return df.format(value);
    }

    /**
     * Get proper hint text according to layout that better fits to this layout type.
     *
     * @param layoutType
     *            layout type
     * @return Hint text in proper format.
     */
    public static String getHintText(int layoutType) {
        return getHintText(layoutType, false);
    }

    /**
     * Get proper hint text according to layout that better fits to this layout type.
     *
     * @param layoutType
     *            layout type
     * @param isSpeed return proper speed formatted string according to layout type
     * @return Hint text in proper format.
     */
    public static String getHintText(int layoutType, boolean isSpeed) {
        String hintText = DEFAULT_STRING;
        // Types 2, 6 and 9 get "-.-" for speed and the pace placeholder otherwise. Every other
        // value, including unknown ones, gets "-".
        switch (layoutType) {
            case 0:
            case 1:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
                hintText = DEFAULT_STRING;
                break;
            // pace-like layouts
            case 2:
            case 6:
            case 9:
                if (isSpeed) {
                    hintText = "-.-";
                } else {
                    hintText = INFINITIVE_PACE_STRING;
                }
                break;
            default:
                break;
        }
        return hintText;
    }

    /**
     * Format integer as string using the current number format, rounded down.
     *
     * @param value
     *            value to convert
     * @return String representing value
     */
    public static String formatInteger(int value) {
        return formatLong(value);
    }

    /**
     * Format long as string using the current number format, rounded down.
     *
     * @param value
     *            value to convert
     * @return String representing value
     */
    public static String formatLong(long value) {
        // A minimum of one integer digit makes 0 print as "0".
        return formatNumber(value, ONE_DIGIT, NO_DIGIT, NO_DIGIT, RoundingMode.FLOOR);
    }

    /**
     * Truncate the decimal point of the value based on the decimal place parameter passed in.
     *
     * @param value - the decimal point value
     * @param decimalPlace - the decimal places to truncate
     * @return String representing the truncated decimal value
     */
    public static String truncateDecimal(double value, int decimalPlace) {
        // FLOOR rounds toward negative infinity: with 2 places, 1.239 gives "1.23" and -1.231
        // gives "-1.24".
        return formatNumber(value, 1, decimalPlace, decimalPlace, RoundingMode.FLOOR);
    }

    /**
     * Format distance value. The number of decimal places depends on the magnitude of the value.
     *
     * @param distance
     *            distance {optional: units - not localized}
     * @return String formatted distance value
     */
    public static String formatDistance(double distance) {
        return formatDistance(distance, false);
    }

    /**
     * Format distance value. The number of decimal places depends on the magnitude of the value.
     *
     * @param distance
     *            distance {optional: units - not localized}
     * @param round
     *            whether need to display number rounded to 2 decimal places
     * @return String formatted distance value
     */
    public static String formatDistance(double distance, boolean round) {
        double distanceToFormat;
        if (round) {
            distanceToFormat = UtilsMath.round(distance, TWO_DIGITS);
        } else {
            distanceToFormat = distance;
        }

        // Decimals shrink as the value grows: 1234.56 gives "1234", 123.45 gives "123.4" and
        // 12.345 gives "12.34". All of them are cut down by FLOOR. The thresholds test the value
        // after the optional rounding.
        int fractionalDigits =
                (distanceToFormat >= 1000) ? NO_DIGIT : (distanceToFormat >= 100) ? ONE_DIGIT : TWO_DIGITS;
        return formatNumber(distanceToFormat, ONE_DIGIT, fractionalDigits, fractionalDigits, RoundingMode.FLOOR);
    }

    /**
     * Format shoe distance
     *
     * @param distance in km
     * @param round shoe distance
     * @return String formatted distance value
     */
    public static String formatShoesDistance(double distance, boolean round) {
        if (round) {
            distance = UtilsMath.round(distance, THREE_DIGITS);
        }
        // With round, the value is first rounded to three places and then HALF_UP to two. Without
        // it, FLOOR cuts the value, so 2.349 gives "2.34".
        return formatNumber(distance, ONE_DIGIT, TWO_DIGITS, TWO_DIGITS, round ? RoundingMode.HALF_UP : RoundingMode.FLOOR);
    }

    public static String formatDistanceWithUnit(float distanceInKm, boolean isMetricDistance, boolean round) {
        // The conversion happens before formatting, so formatDistance's magnitude thresholds apply
        // to miles when not metric.
        double distance = isMetricDistance ? distanceInKm : UtilsMath.kmToMiles(distanceInKm);
        // 5 is the distance measurement type
        return String.format(Locale.getDefault(), "%s %s", formatDistance(distance, round),
                getUnitAsString(5, isMetricDistance));
    }

    /**
     * Format speed in correct locale format.
     *
     * @param speed
     *            speed {optional: units - not localized}
     * @return String formatted speed value
     */
    public static String formatSpeed(double speed, boolean round) {
        return formatSpeed(speed, round, false);
    }

    /**
     * Format speed in correct locale format.
     *
     * @param speed
     *            speed {optional: units - not localized}
     * @param round
     *            whether need to display number rounded to 1 decimal place
     * @return String formatted speed value
     */
    public static String formatSpeed(double speed, boolean round, boolean useEmptyString) {
        String speedStr;

        if (speed == Double.POSITIVE_INFINITY) {
            speedStr = useEmptyString ? EMPTY_STRING : "-.-";
        } else {
            // Speeds above 999 show the same placeholder as infinity.
            if (speed > 999) {
                speedStr = useEmptyString ? EMPTY_STRING : "-.-";
            } else {
                // One decimal: 12.39 gives "12.3" with FLOOR and "12.4" with HALF_UP. Negative
                // speeds are formatted as they are.
                speedStr = formatNumber(speed, ONE_DIGIT, ONE_DIGIT, ONE_DIGIT,
                        round ? RoundingMode.HALF_UP : RoundingMode.FLOOR);
            }
        }
        return speedStr;
    }

    /**
     * @param weightShare share in percents
     * @return formatted share
     */
    public static String formatWeightShare(double weightShare) {
        // Zero to two decimals with HALF_EVEN: 10.0 gives "10" and 33.333 gives "33.33".
        return formatNumber(weightShare, ONE_DIGIT, NO_DIGIT, 2);
    }

    /**
     * @param weight weight to format
     * @return formatted weight (1 to 2 decimal places).
     */
    public static String formatWeightAT(double weight){
        // At least one decimal is kept, so 70 gives "70.0". 70.125 gives "70.12" under HALF_EVEN.
        return formatNumber(weight, ONE_DIGIT, ONE_DIGIT, 2);
    }

    private static double parseDouble(String doubleString) {
        double returnValue = 0;
        try {
            // If the text does not parse, 0 is returned. The parse reads a leading number and
            // ignores the rest, so "12abc" gives 12.
            returnValue = NUMBER_FORMAT.parse(doubleString).doubleValue();
        } catch (ParseException e) {
            // Nothing to do here.
        }
        return returnValue;
    }

    /**
     * Format time in formatted format. This method returns time as h:mm:ss. See more
     * {@link String#format(String, Object...)}
     *
     * @param colon time separator
     * @param durationInSeconds duration in seconds
     * @return String formatted duration value as h:mm:ss
     */
    public static String formatDuration(String colon, long durationInSeconds) {
        // Hours do not wrap at 24: 90061 seconds gives "25:01:01". Only minutes and seconds are
        // padded to two digits. Locale.ENGLISH keeps the digits ASCII.
        int hrs = (int) (durationInSeconds / SECONDS_IN_HOUR);
        int mins = (int) ((durationInSeconds % SECONDS_IN_HOUR) / SECONDS_IN_MINUTE);
        int secs = (int) ((durationInSeconds % SECONDS_IN_HOUR) % SECONDS_IN_MINUTE);

        return String.format(Locale.ENGLISH, H_MM_SS_FORMAT, hrs, colon, mins, colon, secs);
    }

    /**
     * Format time in formatted format. This method returns time as "h:mm:ss". See more
     * {@link String#format(String, Object...)}
     *
     * @param seconds time period in seconds
     * @return formatted string
     */
    public static String formatDuration(long seconds) {
        return formatDuration(PACE_SEPARATOR, seconds);
    }

    /**
     * Format weight with at most 2 decimal places, trailing zeroes removed.
     *
     * @param value weight {optional: units - not localized}
     * @return formatted weight (2 decimal places, rounded).
     */
    public static String formatWeight(double value) {
        // "%.2f" follows the default locale, which is why the separator is forced to '.' below.
        // 72.5 gives "72.50" and ends as "72.5".
        String valueStr = String.format("%.2f", value);
        // replace , to . because on some devices you locale
        // can be with , (comma) seperator.   e.g Russian
        valueStr = valueStr.replace(',', '.');
        // Truncate trailing zeroes.
        // Removing 0's alone is not enough we ALSO need to remove the . (dot).
        int lastDecPtIdx = valueStr.lastIndexOf('.');
        if (lastDecPtIdx >= 0) {
            // Remove 0's
            while (valueStr.charAt(valueStr.length() - 1) == '0') {
                valueStr = valueStr.substring(0, valueStr.length() - 1);
            }
            // Now remove the dot (.)
            // Take care the weight will not be of form .42
            // We have to transform it into 0.42
            if (lastDecPtIdx == 0) {
                valueStr = "0" + valueStr;
                // Also fix the lastDecPtIdx
                ++lastDecPtIdx;
            }
            // Take care the weight will not be of form 42.
            // We have to transform it into 42
            if (lastDecPtIdx == valueStr.length() - 1) {
                valueStr = valueStr.substring(0, valueStr.length() - 1);
            }
        }
        return valueStr;
    }

    /**
     * Format heart rate as String. Values out of range are shown as a placeholder.
     *
     * @param value BPM to format
     * @return formatted bpm string
     */
    public static String formatHeartRate(int value) {
        return formatHeartRate(value, false);
    }

    /**
     * Format heart rate as String. Values out of range are shown as a placeholder.
     *
     * @param value BPM to format
     * @param useEmptyString whether need to replace placeholder with {@link #EMPTY_STRING}
     * @return formatted bpm string
     */
    public static String formatHeartRate(int value, boolean useEmptyString) {
        String heartRateStr;
        // Zero, negative values and values above 999 all show the placeholder. Only 1 to 999 is
        // printed.
        if (value <= 0) {
            heartRateStr = useEmptyString ? EMPTY_STRING : DEFAULT_STRING;
        } else {
            if (value > 999) {
                heartRateStr = useEmptyString ? EMPTY_STRING : DEFAULT_STRING;
            } else {
                heartRateStr = formatInteger(value);
            }
        }
        return heartRateStr;
    }

    /**
     * Format a bpm value such that zero values are shown as '0'
     * instead of the default '-'
     *
     * @param value - the bpm value
     * @return formatted string of the bpm value
     */
    public static String formatHeartRateWithZero(int value) {
        String heartRateStr;
        // Unlike formatHeartRate, zero prints as "0". Negative values and values above 999 still
        // show "-".
        if (value < 0) {
            heartRateStr = DEFAULT_STRING;
        } else {
            if (value > 999) {
                heartRateStr = DEFAULT_STRING;
            } else {
                heartRateStr = formatInteger(value);
            }
        }
        return heartRateStr;
    }

    /**
     * Convert pace in required format.
     *
     * @param pace
     *            time for 1 km or 1 mi {units: seconds, optional: units -
     *            not localized}
     * @return converted string value
     */
    public static String formatPace(double pace) {
        return formatPace(pace, false);
    }

    /**
     * Convert pace in required format.
     *
     * @param pace
     *            time for 1 km or 1 mi {units: seconds, optional: units -
     *            not localized}
     * @param useEmptyString whether need to replace placeholder with {@link #EMPTY_STRING}
     * @return converted string value
     */
    public static String formatPace(double pace, boolean useEmptyString) {
        String paceStr;
        // Zero and infinity are checked before the negative test. A negative pace always gives an
        // empty string, whatever the flag says.
        if (pace == 0) {
            paceStr = useEmptyString ? EMPTY_STRING : ZERO_PACE_STRING;
        } else if (pace == Double.POSITIVE_INFINITY) {
            paceStr = useEmptyString ? EMPTY_STRING : INFINITIVE_PACE_STRING;
        } else if (pace < 0) {
            paceStr = EMPTY_STRING;
        } else {
            // The pace is rounded to whole seconds before it is split, so a value that rounds to
            // 360 prints "6:00" rather than "5:60".
            int intPace = (int) UtilsMath.round(pace, 0);
            int mins = intPace / 60;
            int secs = intPace % 60;

            // 6000 seconds or more is 100 minutes or more and shows the placeholder, so the
            // largest pace shown is "99:59".
            if (mins > 99) {
                paceStr = useEmptyString ? EMPTY_STRING : INFINITIVE_PACE_STRING;
            } else {
                // Seconds are padded by hand, so 65 seconds gives "1:05".
                String seconds = (secs < 10) ? "0" + secs : Integer.toString(secs);
                paceStr = mins + PACE_SEPARATOR + seconds;
            }
        }


        return paceStr;
    }

    /**
     * Get value for insights. In case value is less than
     * INSIGHT_NO_DECIMAL_THRESHOLD, decimal places are allowed to show.
     *
     * @param value
     *            value
     * @return formatted string
     */
    public static String formatInsightValue(double value) {
        return formatInsightValue(value, false);
    }

    /**
     * Get value for insights. In case value is less than
     * INSIGHT_NO_DECIMAL_THRESHOLD, decimal places are allowed to show.
     *
     * @param value Value
     * @param roundIfThresholdIsNotReached if threshold is not reached whether apply rounding half up or not
     * @return formatted string
     */
    public static String formatInsightValue(double value, boolean roundIfThresholdIsNotReached) {
        // At 1 or more, the value prints as a whole number with FLOOR, so 3.99 gives "3". Below 1
        // it gets exactly two decimals: 0.456 gives "0.45", or "0.46" when rounding is asked for.
        // The rounding flag only matters below the threshold.
        boolean isThresholdReached = value >= INSIGHT_NO_DECIMAL_THRESHOLD;
        int fractionalDigits = isThresholdReached ? NO_DIGIT : TWO_DIGITS;
        return formatNumber(value, ONE_DIGIT, fractionalDigits, isThresholdReached ? NO_DIGIT : TWO_DIGITS,
                !isThresholdReached && roundIfThresholdIsNotReached ? RoundingMode.HALF_UP : RoundingMode.FLOOR);
    }

    /**
     * Get distance value for insights. In case value is less than
     * INSIGHT_NO_DECIMAL_THRESHOLD, decimal places are allowed to show.
     *
     * @param distanceInKilometers
     *            distance in kilometers {optional: units - not localized}
     * @param isMetric
     *            whether use metrics
     * @return formatted string
     */
    public static String formatInsightDistance(double distanceInKilometers, boolean isMetric) {
        double distance = isMetric ? distanceInKilometers : UtilsMath.kmToMiles(distanceInKilometers);

        String distanceStr;
        // The threshold is tested on the unrounded converted distance, but the text comes from the
        // value rounded to two places. When not metric, the threshold is one mile.
        double distanceToFormat = UtilsMath.round(distance, 2);
        if (distance >= INSIGHT_NO_DECIMAL_THRESHOLD) {
            distanceStr = formatNumber(distanceToFormat, ONE_DIGIT, NO_DIGIT, NO_DIGIT, RoundingMode.FLOOR);
        } else {
            distanceStr = formatNumber(distanceToFormat, ONE_DIGIT, TWO_DIGITS, TWO_DIGITS, RoundingMode.FLOOR);
        }
        return distanceStr;
    }

    /**
     * Format time in shortened format. This method returns time with only two
     * leading numbers (e.g. hours OR minutes and seconds)
     *
     * @param durationInSeconds duration in seconds
     * @return formatted string
     */
    public static String formatDurationShort(long durationInSeconds) {
        return formatDurationShort(PACE_SEPARATOR, durationInSeconds);
    }

    /**
     * Format time in shortened format. This method returns time with only two
     * leading numbers (e.g. hours OR minutes and seconds)
     *
     * @param h separator between the two numbers
     * @param durationInSeconds duration in seconds
     * @return formatted string
     */
    public static String formatDurationShort(String h, long durationInSeconds) {
        int hrs = (int) (durationInSeconds / SECONDS_IN_HOUR);
        int mins = (int) ((durationInSeconds % SECONDS_IN_HOUR) / SECONDS_IN_MINUTE);
        int secs = (int) ((durationInSeconds % SECONDS_IN_HOUR) % SECONDS_IN_MINUTE);

        String format = hrs > 0 ? "%d%s%02d" : "%d%s%02d";
        // With hours the result is "h:mm", and seconds are dropped, not rounded: 3725 gives "1:02"
        // and 3659 gives "1:00". Under an hour it is "m:ss", so 125 gives "2:05". Both branches
        // share one pattern, and the chosen arguments decide what is shown.
        Object[] arguments = hrs > 0 ? new Object[]{hrs, h, mins} : new Object[]{mins, h, secs};
        return String.format(Locale.ENGLISH, format, arguments);
    }

    public static String getTimeUnit(Context context, long durationInSeconds) {
        int hrs = (int) (durationInSeconds / SECONDS_IN_HOUR);
        // This uses the same one-hour cutoff as formatDurationShort, so the label matches the
        // numbers: 3600 seconds and up is labelled in hours.
        return context.getResources()
                .getString(hrs > 0 ? R.string.activity_tracker_hours : R.string.activity_tracker_minutes)
                .toUpperCase(Locale.getDefault());
    }

    /**
     * Convert duration in time-friendly format for reading. Example "1h 25m 3s"
     *
     * @param durationInSeconds duration in seconds
     * @return formatted string
     */
    public static String formatDurationHumanReadable(long durationInSeconds) {
        return formatDurationHumanReadable(durationInSeconds, false);
    }

    /**
     * Convert duration in time-friendly format for reading. Example "1h 25m 3s"
     *
     * @param durationInSeconds duration in seconds
     * @param includeSeconds whether zero seconds are shown as well
     * @return formatted string
     */
    public static String formatDurationHumanReadable(long durationInSeconds, boolean includeSeconds) {
        int hrs = (int) (durationInSeconds / SECONDS_IN_HOUR);
        int mins = (int) ((durationInSeconds % SECONDS_IN_HOUR) / SECONDS_IN_MINUTE);
        int secs = (int) ((durationInSeconds % SECONDS_IN_HOUR) % SECONDS_IN_MINUTE);

        ArrayList<Object> durationItems = new ArrayList<>();
        if (hrs > 0) {
            durationItems.add(getDurationItem(R.string.human_duration_format_hours, hrs));
        }
        if (mins > 0) {
            durationItems.add(getDurationItem(R.string.human_duration_format_minutes, mins));
        }
        // Parts that are zero are left out, so 3605 shows only the hours and seconds items. With
        // includeSeconds a zero seconds item is added. If every part is zero and includeSeconds is
        // false, the result is an empty string.
        if (secs > 0 || (includeSeconds && secs >= 0)) {
            durationItems.add(getDurationItem(R.string.human_duration_format_seconds, secs));
        }

        String delimiter = " ";
        String currentLanguage = Locale.getDefault().toString();
        // Matching uses the full locale string, so only exactly "ja_JP" and "zh_CN" join without
        // spaces. Plain "ja" still gets spaces.
        if (currentLanguage.equals(Locale.JAPAN.toString()) || currentLanguage
                .equals(Locale.SIMPLIFIED_CHINESE.toString())) {
            delimiter = "";
        }

        return TextUtils.join(delimiter, durationItems);
    }

    private static String getDurationItem(final int stringResId, int value) {
        // The resource pattern is filled in with the default locale, so the digits follow the
        // device language.
        return String.format(Locale.getDefault(), OurApplication.getInstance().getString(stringResId), value);
    }

    /**
     * Check if pace value is selected according to domain business logic.
     *
     * @param time in seconds
     * @return if pace is valid.
     */
    public static boolean isPaceValid(float time) {
        return UtilsString.isPaceValid(time);
    }

    @StringRes
    public static int getUnitResId(@MeasurementType int layoutType) {
        return getUnitResId(layoutType, true);
    }

    @StringRes
    public static int getUnitResId(@MeasurementType int layoutType, boolean isMetric) {
        int resId;
        // Any type outside 0 to 10 throws. The overload without isMetric always picks the metric
        // unit.
        switch (layoutType) {
            case 0:
                resId = R.string.empty_string;
                break;

            case 1:
                resId = R.string.unit_uppercase_beats_per_minute;
                break;

            case 2:
                resId = R.string.unit_uppercase_steps_per_minute;
                break;

            case 3:
                resId = isMetric ? R.string.unit_uppercase_min_per_kilometer : R.string.unit_uppercase_min_per_mile;
                break;

            case 4:
                resId =
                        isMetric ? R.string.unit_uppercase_km_per_hour : R.string.unit_uppercase_mile_per_hour;
                break;

            case 5:
                resId = isMetric ? R.string.km_uppercase : R.string.unit_uppercase_mi;
                break;

            case 6:
                resId = R.string.cals_uppercase;
                break;

            case 7:
                resId = isMetric ? R.string.unit_uppercase_kg : R.string.unit_uppercase_lbs;
                break;

            case 8:
                resId = isMetric ? R.string.unit_uppercase_meters : R.string.unit_uppercase_feet;
                break;

            case 9:
                resId = R.string.activity_tracker_edit_goal_steps;
                break;

            case 10:
                resId = isMetric ? R.string.unit_uppercase_cm : R.string.unit_uppercase_ft_and_inch;
                break;

            default:
                throw new NotImplementedException("You need to implement this case here!");
        }
        return resId;
    }

    public static String getUnitAsString(@MeasurementType int measurementType) {
        return OurApplication.getInstance()
                .getString(getUnitResId(measurementType, true));
    }

    public static String getUnitAsString(@MeasurementType int measurementType, boolean isMetric) {
        return OurApplication.getInstance()
                .getString(getUnitResId(measurementType, isMetric));
    }

    public static String formatRunScore(CompletedWorkout completedWorkout){
        int runScore = completedWorkout.getRunScore();
        // The workout must not be null. A score of 0 or less shows "N/A".
        return runScore > 0 ? formatInteger(runScore) : "N/A";
    }
}
