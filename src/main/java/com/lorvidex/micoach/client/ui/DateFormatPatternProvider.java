/*
 * Looks up date, date-time and year-month pattern strings for a short locale code. The lookups
 * come from three static maps, filled once in the static block and only read afterwards. Each
 * public getter first replaces a null or empty code with the default, then looks it up in its own
 * map. An unknown code throws IllegalArgumentException instead of returning null.
 */
package com.lorvidex.micoach.client.ui;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Class that is responsible of providing date format pattern for locals. Local is represented by two letter code like
 * 'us', 'uk' etc.
 * 
 */
public class DateFormatPatternProvider {

    /**
     * Used when the caller passes null or an empty code, so it must be a key in all three maps, or
     * even empty input would throw.
     */
    private static final String DEFAULT_LANGUAGE_CODE = "us";

    /**
     * All three maps hold the same twelve keys, so a code accepted by one getter is accepted by
     * the other two; a new locale needs an entry in each map.
     */
    private static final Map<String, String> DATE_TIME_PATTERNS = new HashMap<String, String>();
    private static final Map<String, String> DATE_PATTERNS = new HashMap<String, String>();
    private static final Map<String, String> YEAR_MONTH_PATTERNS = new HashMap<String, String>();

    static {
        // Keys are lowercase and HashMap lookup is exact, so "US" or "en" finds nothing and the
        // getter throws.
        DATE_PATTERNS.put("us", "MM/dd/yyyy");
        DATE_PATTERNS.put("uk", "dd/MM/yyyy");
        DATE_PATTERNS.put("de", "dd.MM.yyyy");
        DATE_PATTERNS.put("fr", "dd/MM/yyyy");
        DATE_PATTERNS.put("es", "dd/MM/yyyy");
        DATE_PATTERNS.put("it", "dd/MM/yyyy");
        DATE_PATTERNS.put("br", "dd/MM/yyyy");
        DATE_PATTERNS.put("ru", "dd.MM.yyyy");
        DATE_PATTERNS.put("ja", "yyyy/MM/dd");
        DATE_PATTERNS.put("cn", "yyyy/MM/dd");
        DATE_PATTERNS.put("hk", "yyyy/MM/dd");
        DATE_PATTERNS.put("ko", "yyyy. MM. dd.");

        DATE_TIME_PATTERNS.put("us", "MM/dd/yyyy, HH:mm");
        DATE_TIME_PATTERNS.put("uk", "dd/MM/yyyy HH:mm");
        DATE_TIME_PATTERNS.put("de", "dd.MM.yyyy HH:mm");
        DATE_TIME_PATTERNS.put("fr", "dd/MM/yyyy HH:mm");
        DATE_TIME_PATTERNS.put("es", "dd/MM/yyyy HH:mm");
        DATE_TIME_PATTERNS.put("it", "dd/MM/yyyy HH:mm");
        DATE_TIME_PATTERNS.put("br", "dd/MM/yyyy HH:mm");
        DATE_TIME_PATTERNS.put("ru", "dd.MM.yyyy, H:mm");
        DATE_TIME_PATTERNS.put("ja", "yyyy/MM/dd H:mm");
        DATE_TIME_PATTERNS.put("cn", "yyyy/MM/dd HH:mm");
        DATE_TIME_PATTERNS.put("hk", "yyyy/MM/dd H:mm");
        DATE_TIME_PATTERNS.put("ko", "yyyy. MM. dd. HH:mm");

        YEAR_MONTH_PATTERNS.put("us", "MMMM yyyy");
        YEAR_MONTH_PATTERNS.put("uk", "MMMM yyyy");
        YEAR_MONTH_PATTERNS.put("de", "MMMM yyyy");
        YEAR_MONTH_PATTERNS.put("fr", "MMMM yyyy");
        YEAR_MONTH_PATTERNS.put("es", "MMMM yyyy");
        YEAR_MONTH_PATTERNS.put("it", "MMMM yyyy");
        YEAR_MONTH_PATTERNS.put("br", "MMMM 'de' yyyy");
        YEAR_MONTH_PATTERNS.put("ru", "LLLL yyyy");
        YEAR_MONTH_PATTERNS.put("ja", "yyyy\u5e74M\u6708");
        YEAR_MONTH_PATTERNS.put("cn", "yyyy\u5e74M\u6708");
        YEAR_MONTH_PATTERNS.put("hk", "yyyy\u5e74MMMM");
        YEAR_MONTH_PATTERNS.put("ko", "yyyy\ub144 MMMM");
    }

    /**
     * Prevents instances; all access goes through the static getters.
     */
    private DateFormatPatternProvider() {
    }

    /**
     * Returns the date/time pattern by the MiCoach local code.
     * 
     * @param micoachLocalCode micoach local code
     * @return date/time pattern
     */
    public static final String getDateTimePattern(String micoachLocalCode) {
        // A null or "" code becomes "us", but a blank code such as " " is passed on unchanged,
        // misses the map and throws.
        String s = provideDefaultCodeIfEmpty(micoachLocalCode);
        String result = DATE_TIME_PATTERNS.get(s);

        // Throwing here stops a null pattern reaching callers; the message shows the code after
        // defaulting, never an empty one.
        if (result == null) {
            throw new IllegalArgumentException("There is no such locale: " + s);
        }

        return result;
    }

    /**
     * Returns the date pattern by the MiCoach local code.
     * 
     * @param micoachLocalCode micoach local code
     * @return date pattern
     */
    public static final String getDatePattern(String micoachLocalCode) {
        String s = provideDefaultCodeIfEmpty(micoachLocalCode);
        String result = DATE_PATTERNS.get(s);

        if (result == null) {
            throw new IllegalArgumentException("There is no such locale: " + s);
        }

        return result;
    }

    /**
     * Returns the year and month patterns by the MiCoach local code.
     * 
     * @param micoachLocalCode micoach local code
     * @return year and month pattern
     */
    public static final String getYearMonthPattern(String micoachLocalCode) {
        String s = provideDefaultCodeIfEmpty(micoachLocalCode);
        String result = YEAR_MONTH_PATTERNS.get(s);

        if (result == null) {
            throw new IllegalArgumentException("There is no such locale: " + s);
        }

        return result;
    }

    private static String provideDefaultCodeIfEmpty(String micoachLocalCode) {
        String ret = micoachLocalCode;

        // StringUtils.isEmpty is true only for null or a zero-length string, so surrounding
        // whitespace is neither trimmed nor treated as empty.
        if (StringUtils.isEmpty(ret)) {
            ret = DEFAULT_LANGUAGE_CODE;
        }

        return ret;
    }

}
