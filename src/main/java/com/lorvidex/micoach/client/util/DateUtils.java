package com.lorvidex.micoach.client.util;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Class with some util methods to work with dates, mostly with formatting and
 * parsing.
 */
public final class DateUtils {

    private static final String LANGUAGE_CODE_KOREAN = "ko";
    private static final String LANGUAGE_CODE_RUSSIAN = "ru";
    private static final String LANGUAGE_CODE_CHINESE = "zh";
    private static final String LANGUAGE_CODE_JAPANESE = "ja";
    private static final String LANGUAGE_CODE_ITALIAN = "it";
    private static final String LANGUAGE_CODE_GERMAN = "de";
    private static final String LANGUAGE_CODE_FRENCH = "fr";
    private static final String LANGUAGE_CODE_SPANISH = "es";
    private static final String LANGUAGE_CODE_PORTUGUESE = "pt";
    private static final String LANGUAGE_CODE_ENGLISH = "en";
    private static final String COUNTRY_UK = "GB";
    private static final int SEVEN_DAYS = 7;
    private static final String ISO_8601_DATE_TIME = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final long MILLIS_TO_DAYS = 24 * 60 * 60 * 1000;
    private static final int SECOND_TO_MILLIS = 1000;
    /**
     * Kept as a double so the division in weeksBetween keeps its fraction for Math.ceil.
     */
    private static final double MILLIS_TO_WEEKS = 7 * MILLIS_TO_DAYS;

    private DateUtils() {

    }

    public static String format(Date date, String countryCode) {
        return formatUsingTimeZone(date, countryCode, TimeZone.getDefault());
    }

    /**
     * Formats date depends on current day. If date will be in this year method
     * returns formatted date, otherwise it adds year to result.
     */
    public static String formatDate(Context context, Date date, Locale locale) {
        return formatDate(context, date, locale, false, null);
    }

    /**
     * Formats date depends on current day. If date will be in this year method
     * returns formatted date, otherwise it adds year to result. You can add
     * time and pass TimeZone as well.
     */
    public static String formatDate(Context context, Date date, Locale locale, boolean addTime, TimeZone timeZone) {
        return formatDate(context, date, locale, addTime, showYear(date), timeZone);
    }

    private static boolean showYear(Date date) {
        Calendar now = Calendar.getInstance();
        // Cloning keeps the default zone and calendar system, so both years are read the same way.
        Calendar target = (Calendar) now.clone();
        target.setTime(date);
        return !(now.get(Calendar.YEAR) == target.get(Calendar.YEAR));
    }

    public static String formatDate(Context context, Date date, Locale locale, boolean addTime,
            boolean showYear, TimeZone timeZone) {
        StringBuilder sb = new StringBuilder();
        SimpleDateFormat sdf = new SimpleDateFormat(getDateFormatForLocale(locale, DateFormats.DATE_FORMAT_MAP,
                showYear), locale);
        // A null time zone leaves the formatter on the default zone.
        if (timeZone != null) {
            sdf.setTimeZone(timeZone);
        }
        sb.append(sdf.format(date));
        if (addTime) {
            sb.append(getFormattedTime(context, date, locale, timeZone));
        }
        return sb.toString();
    }

    public static String getFormattedTime(Context context, Date date, Locale locale, TimeZone timeZone) {
        // Whether the year is shown is decided here in the default zone, and that only selects the
        // separator in front of the time.
        SimpleDateFormat sdf = new SimpleDateFormat(getTimeFormatForDate(context, locale, showYear(date)), locale);
        if (timeZone != null) {
            sdf.setTimeZone(timeZone);
        }
        // Upper-casing affects the AM/PM marker in 12-hour patterns.
        return sdf.format(date).toUpperCase(locale);
    }

    public static String formatTime(Context context, Locale locale, int hourOfTheDay, int minutes) {
        return formatTime(context, locale, Calendar.getInstance(), hourOfTheDay, minutes);
    }

    /**
     * The passed Calendar is changed in place: hour and minute are overwritten, while date and
     * seconds stay as they were.
     */
    public static String formatTime(Context context, Locale locale, Calendar cal, int hourOfTheDay, int minutes) {
        if (hourOfTheDay < 0 || hourOfTheDay > 23) {
            throw new IllegalArgumentException("Hour should be in between 0 and 23, you passed in: " + hourOfTheDay);
        }
        if (minutes < 0 || minutes > 59) {
            throw new IllegalArgumentException("Minutes should be in between 0 and 59, you passed in: " + minutes);
        }
        SimpleDateFormat sdf = new SimpleDateFormat(getTimeFormat(context, locale), locale);
        cal.set(Calendar.HOUR_OF_DAY, hourOfTheDay);
        cal.set(Calendar.MINUTE, minutes);
        return sdf.format(cal.getTime());
    }
    
    public static String formatDateYearMonth(Date date, Locale locale) {
        return formatDateYearMonth(date, locale, null);
    }

    public static String formatDateYearMonth(Date date, Locale locale, TimeZone timeZone) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(getDateFormatForLocale(locale,
                DateFormats.MONTH_YEAR_FORMAT, false), locale);
        if (timeZone != null) {
            dateFormat.setTimeZone(timeZone);
        }
        return dateFormat.format(date);
    }

    private static String getDateFormatForLocale(Locale locale,
            Map<String, DateFormats.DateFormatItem> dateFormatMap, boolean showYear) {
        String formatString = null;
        String language = locale.getLanguage().toLowerCase(locale);
        DateFormats.DateFormatItem dateFormatItem = null;
        // English maps are keyed by country code ("GB", "US"); every other language is keyed by
        // its language code. The map must therefore hold "GB", "US" and "ja" for the fallback
        // paths to find an entry.
        if (language.equals(Locale.ENGLISH.getLanguage())) {
            if (locale.getCountry().equalsIgnoreCase(Locale.UK.getCountry())) {
                dateFormatItem = dateFormatMap.get(Locale.UK.getCountry());
            } else {
                dateFormatItem = dateFormatMap.get(Locale.US.getCountry());
            }
        } else {
            dateFormatItem = dateFormatMap.get(language);
        }
        // When the map has no entry for the language, the LONG date pattern of the locale decides
        // which known layout to reuse.
        if (dateFormatItem == null) {
            DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, locale);
            if (df instanceof SimpleDateFormat) {
                dateFormatItem = getNormalDateFormatForDatePattern(getDateFormatPattern(df), dateFormatMap);
            } else {
                dateFormatItem = dateFormatMap.get(Locale.UK.getCountry());
            }
        }
        if (showYear) {
            formatString = dateFormatItem.getLongFormat();
        } else {
            formatString = dateFormatItem.getShortFormat();
        }
        return formatString;
    }

    private static String getDateFormatPattern(DateFormat df) {
        return ((SimpleDateFormat) df).toPattern();
    }

    private static DateFormats.DateFormatItem getNormalDateFormatForDatePattern(String datePattern,
            Map<String, DateFormats.DateFormatItem> dateFormatMap) {
        DateFormats.DateFormatItem dateFormatItem = null;
        int pos1, pos2, pos3;
        // A letter missing from the pattern gives -1, which sorts before every found letter. "MMMM
        // d, yyyy" (M before d before y) picks the US entry, "yyyy/MM/dd" (y before M before d)
        // picks the "ja" entry, and any other order falls back to GB.
        pos1 = datePattern.indexOf('d');
        pos2 = datePattern.indexOf('M');
        pos3 = datePattern.indexOf('y');
        // Find date format for date pattern. Default is the UK format.
        if (pos2 < pos1 && pos1 < pos3) {
            dateFormatItem = dateFormatMap.get(Locale.US.getCountry());
        } else if (pos3 < pos2 && pos2 < pos1) {
            dateFormatItem = dateFormatMap.get(Locale.JAPAN.getLanguage());
        } else {
            dateFormatItem = dateFormatMap.get(Locale.UK.getCountry());
        }
        return dateFormatItem;
    }

    public static boolean isUserUsing24hourFormat(Context ctx) {
        return android.text.format.DateFormat.is24HourFormat(ctx);
    }

    /**
     * Gets time format for current country specified in locale.
     * 
     * @param context
     *            Context
     * @param locale
     *            Locale
     * @return time format
     */
    public static String getTimeFormat(Context context, Locale locale) {
        String language = locale.getLanguage().toLowerCase(locale);
        String format = null;
        boolean is24HourFormat = isUserUsing24hourFormat(context);
        switch (language) {
        case LANGUAGE_CODE_ENGLISH:
        case LANGUAGE_CODE_PORTUGUESE:
        case LANGUAGE_CODE_SPANISH:
        case LANGUAGE_CODE_FRENCH:
        case LANGUAGE_CODE_GERMAN:
        case LANGUAGE_CODE_ITALIAN:
        case LANGUAGE_CODE_RUSSIAN:
        case LANGUAGE_CODE_JAPANESE:
            if (is24HourFormat) {
                format = "HH:mm";
            } else {
                format = "h:mm a";
            }
            break;
        case LANGUAGE_CODE_KOREAN:
            if (is24HourFormat) {
                format = "HH:mm";
            } else {
                format = "a h:mm";
            }
            break;
        case LANGUAGE_CODE_CHINESE:
            if (is24HourFormat) {
                // The leading space keeps Chinese times apart when they are joined to other text;
                // the other languages return bare patterns.
                format = " HH:mm";
            } else {
                format = " ah:mm";
            }
            break;
        default:
            // Locales not listed use the platform's SHORT time pattern when it is a
            // SimpleDateFormat, and the user's 12/24-hour setting only otherwise.
            DateFormat timeInstance = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
            if (timeInstance instanceof SimpleDateFormat) {
                format = getDateFormatPattern(timeInstance);
            } else {
                if (is24HourFormat) {
                    format = "HH:mm";
                } else {
                    format = "h:mm a";
                }
            }
            break;
        }
        return format;
    }

    /**
     * The result is appended straight after the date text, so each pattern starts with its own
     * separator. Portuguese, Spanish and French use a comma only when the year is shown.
     */
    private static String getTimeFormatForDate(Context context, Locale locale, boolean showYear) {
        String language = locale.getLanguage().toLowerCase(locale);
        String format = null;
        boolean is24HourFormat = isUserUsing24hourFormat(context);
        switch (language) {
        case LANGUAGE_CODE_ENGLISH:
        case LANGUAGE_CODE_GERMAN:
        case LANGUAGE_CODE_ITALIAN:
        case LANGUAGE_CODE_RUSSIAN:
            if (is24HourFormat) {
                format = ", HH:mm";
            } else {
                format = ", h:mm a";
            }
            break;
        case LANGUAGE_CODE_PORTUGUESE:
        case LANGUAGE_CODE_SPANISH:
        case LANGUAGE_CODE_FRENCH:
            if (showYear) {
                if (is24HourFormat) {
                    format = ", HH:mm";
                } else {
                    format = ", h:mm a";
                }
            } else {
                if (is24HourFormat) {
                    format = " HH:mm";
                } else {
                    format = " h:mm a";
                }
            }
            break;
        case LANGUAGE_CODE_JAPANESE:
            if (is24HourFormat) {
                format = " HH:mm";
            } else {
                format = " h:mm a";
            }
            break;
        case LANGUAGE_CODE_KOREAN:
            if (is24HourFormat) {
                format = " HH:mm";
            } else {
                format = " a h:mm";
            }
            break;
        case LANGUAGE_CODE_CHINESE:
            if (is24HourFormat) {
                format = " HH:mm";
            } else {
                format = " ah:mm";
            }
            break;
        default:
            DateFormat timeInstance = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
            if (timeInstance instanceof SimpleDateFormat) {
                format = ", " + getDateFormatPattern(timeInstance);
            } else {
                if (is24HourFormat) {
                    format = ", HH:mm";
                } else {
                    format = ", h:mm a";
                }
            }
            break;
        }
        return format;
    }

    @SuppressWarnings("PMD")
    public static String formatUsingTimeZone(final Date date, String countryCode, final TimeZone timeZone) {
        // CalendarDate months are 1-based, so the formatted month needs no shift.
        CalendarDate cd = CalendarDate.fromDate(date, timeZone);
        return legacyFormatter(countryCode, cd.getYear(), cd.getMonth(), cd.getDay());
    }

    @SuppressWarnings("PMD")
    private static String legacyFormatter(String countryCode, int year, int month, int day) {
        // Only the exact lower-case "us" gives month-first order. Month 3 and day 7 give "03/07/"
        // then the year; other codes give "07/03/" then the year.
        boolean isUSA = "us".equals(countryCode);
        String ret = Integer.toString(month);
        String dateStr;
        String dd = Integer.toString(day);
        if (ret.length() < 2) {
            ret = "0" + ret;
        }
        if (dd.length() < 2) {
            dd = "0" + dd;
        }
        if (isUSA) {
            dateStr = ret + "/" + dd;
        } else {
            dateStr = dd + "/" + ret;
        }

        dateStr += "/" + Integer.toString(year);
        return dateStr;
    }

    /**
     * Returns true if data was updated before and that update is older than
     * the last modification. False otherwise.
     * 
     * @param lastTimeDataWasUpdated
     *            timestamp of the last data update
     * @param lastModified
     *            timestamp of the last modification
     * @return true if an update is pending. False otherwise.
     */
    public static boolean isUpdatePending(long lastTimeDataWasUpdated, long lastModified) {
        boolean isPending = false;
        // A zero or negative update time means no update has happened yet, so nothing is pending.
        // Equal timestamps are not pending either.
        if ((lastTimeDataWasUpdated > 0) && lastTimeDataWasUpdated < lastModified) {
            isPending = true;
        }
        return isPending;
    }

    /**
     * Returns count of months between selected calendar dates.
     * 
     * @param startDate
     *            the start date
     * @param endDate
     *            the end date
     * @return the number of months between startDate and endDate
     * @throws IllegalArgumentException
     * @see java.util.Date
     */
    @SuppressWarnings("PMD")
    public static int monthsBetween(CalendarDate startDate, CalendarDate endDate) throws IllegalArgumentException {
        // Create time borders
        if (endDate.toDate().getTime() - startDate.toDate().getTime() < 0) {
            throw new IllegalArgumentException();
        }

        Calendar start = startDate.toCalendar();
        Calendar end = endDate.toCalendar();

        // Get border values
        int endMonth = end.get(Calendar.MONTH);
        int endYear = end.get(Calendar.YEAR);

        int curYear = start.get(Calendar.YEAR);
        int curMonth = start.get(Calendar.MONTH);

        // Counts month boundaries crossed, not whole months: start and end in the same month give
        // 0, and the last day of one month to the first of the next gives 1.
        int monNo = 0;
        // Are they in the same month?
        if ((curYear != endYear) || (curMonth != endMonth)) {
            // Only year and month are compared, so day clamping by add(MONTH) at month ends cannot
            // end the loop early. The year guard stops the walk once the start passes the end
            // year.
            while (curYear <= endYear) {
                start.add(Calendar.MONTH, 1);
                curYear = start.get(Calendar.YEAR);
                curMonth = start.get(Calendar.MONTH);
                ++monNo;
                if (!((curYear != endYear) || (curMonth != endMonth))) {
                    break;
                }
            }
        }
        return monNo;
    }

    /**
     * Returns count of weeks between selected calendar dates.
     * 
     * @param startDate
     *            the start date
     * @param endDate
     *            the end date
     * @return the number of weeks between startDate and endDate
     * @throws IllegalArgumentException
     * @see java.util.Date
     */

    @SuppressWarnings("PMD")
    public static int weeksBetween(CalendarDate startDate, CalendarDate endDate) {
        // The extra millisecond makes equal dates count as one week and pushes an exact multiple
        // of seven days up by one: same day gives 1, 6 days apart gives 1, 7 days apart gives 2.
        // Because CalendarDate has day granularity, any end date before the start throws.
        long milisBetween = endDate.toDate().getTime() + 1 - startDate.toDate().getTime();
        if (milisBetween < 0) {
            throw new IllegalArgumentException();
        }

        double weeksDec = milisBetween / MILLIS_TO_WEEKS;
        return (int) Math.ceil(weeksDec);
    }

    /**
     * Returns count of days between selected calendar dates.
     * 
     * @param startDate
     *            the start date
     * @param endDate
     *            the end date
     * @return the number of days between startDate and endDate
     * @throws IllegalArgumentException
     * @see java.util.Date
     */
    @SuppressWarnings("PMD")
    public static int daysBetween(CalendarDate startDate, CalendarDate endDate) throws IllegalArgumentException {
        // Integer division truncates toward zero, so a span under a full day gives 0. The result
        // is negative when end precedes start; nothing is thrown here.
        return (int) ((endDate.toDate().getTime() - startDate.toDate().getTime()) / MILLIS_TO_DAYS);
    }

    /**
     * Returns count of days between selected calendar dates for passed
     * calendar.
     * 
     * @param calendar
     *            the calendar used for the conversion
     * @param startDate
     *            the start date
     * @param endDate
     *            the end date
     * @return the number of days between startDate and endDate
     * @throws IllegalArgumentException
     * @see java.util.Date
     */
    @SuppressWarnings("PMD")
    public static int daysBetween(Calendar calendar, CalendarDate startDate, CalendarDate endDate)
            throws IllegalArgumentException {
        return (int) ((endDate.toDateCalendar(calendar).getTime() - startDate.toDateCalendar(calendar).getTime()) / MILLIS_TO_DAYS);
    }

    /**
     * Checks if the date falls before today
     * 
     * @param date
     *            the data that is being checked
     * @return true if date is before today, false if date is today or later.
     */
    public static boolean isDateBeforeToday(final Date date) {
        // The checked date is split into fields in GMT, while today is taken from the default zone
        // at midnight. Only a negative day count means "before today".
        CalendarDate dateToCheck = CalendarDate.fromDate(date, TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance();
        dateToMidnight(calendar);
        CalendarDate baseForCalculation = CalendarDate.fromDate(calendar.getTime());
        int badge = daysBetween(baseForCalculation, dateToCheck);
        if (badge < 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns MiCoach timestamp of first day and midnight in the current
     * week. Shifts time to first day of week and 12AM.
     * 
     * @param timeProviderOffset
     *            the offset to calculate device server difference
     * @return The MiCoach timestamp of the first day in this week.
     */
    public static long getTimeStampOfFirstDayInThisWeek(long timeProviderOffset) {
        // The week start is found in the local calendar with the time of day kept. The offset is
        // then added, and the result is cut to midnight in UTC.
        final Calendar cal = Calendar.getInstance();
        dateToFirstDayOfWeek(cal);
        final Calendar calInUTC = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calInUTC.setTimeInMillis(cal.getTimeInMillis() + timeProviderOffset);
        dateToMidnight(calInUTC);
        return calInUTC.getTimeInMillis();
    }

    public static long getTimeStampOfFirstDayOfWeekForDate(long timeInMillis) {
        final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(timeInMillis);
        dateToMidnight(cal);
        // The first day of week comes from the default locale, because only the zone is given to
        // getInstance.
        dateToFirstDayOfWeek(cal);
        return cal.getTimeInMillis();
    }

    public static long getTimeStampOfFirstDayOfNextWeekForDate(long timeInMillis) {
        final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(timeInMillis);
        dateToMidnight(cal);
        dateToFirstDayOfWeek(cal);
        cal.add(Calendar.WEEK_OF_YEAR, 1);
        return cal.getTimeInMillis();
    }

    public static long getTimeStampOfDateMidnight(long timeInMillis) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(timeInMillis);
        dateToMidnight(cal);
        return cal.getTimeInMillis();
    }

    public static long getTimeStampOfDayAfterDateMidnight(long timeInMillis) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(timeInMillis);
        dateToMidnight(cal);
        cal.add(Calendar.DAY_OF_YEAR, 1);
        return cal.getTimeInMillis();
    }

    public static void dateToMidnight(final Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    private static void dateToFirstDayOfWeek(final Calendar cal) {
        if (cal.get(Calendar.DAY_OF_WEEK) < cal.getFirstDayOfWeek()) {
            // When today's weekday number is below the first day of week, the step back must wrap
            // into the previous week. With Monday (2) as first day, Sunday (1) moves by -1 - 7 + 2
            // = -6, and Wednesday (4) moves by -4 + 2 = -2. Time of day is left untouched.
            cal.add(Calendar.DAY_OF_WEEK, -cal.get(Calendar.DAY_OF_WEEK) - SEVEN_DAYS + cal.getFirstDayOfWeek());
        } else {
            cal.add(Calendar.DAY_OF_WEEK, -cal.get(Calendar.DAY_OF_WEEK) + cal.getFirstDayOfWeek());
        }
    }

    /**
     * Gets the time stamp of first day in this month.
     * 
     * @param timeProviderOffset
     *            the time provider offset
     * @return the time stamp of first day in this month
     */
    public static long getTimeStampOfFirstDayInThisMonth(long timeProviderOffset) {
        // Moves back to day 1 of the current local month; the time of day is removed later, in
        // UTC.
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -cal.get(Calendar.DAY_OF_MONTH) + 1);
        final Calendar calInUTC = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calInUTC.setTimeInMillis(cal.getTimeInMillis() + timeProviderOffset);
        dateToMidnight(calInUTC);
        return calInUTC.getTimeInMillis();
    }

    /**
     * Returns timestamp of today midnight or precisely: the beginning of the
     * day in UTC.
     * 
     * @return timestamp of today midnight
     */
    public static long getTodayMidnight() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Hour is set rather than cleared, because clearing HOUR_OF_DAY alone would not reset the
        // hour.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        return calendar.getTimeInMillis();
    }

    /**
     * Method calculates how many days are between two dates passed as
     * timestamps.
     * 
     * @param startDate
     *            the first date as timestamp
     * @param endDate
     *            the second date as timestamp
     * @return amount of days between both dates
     */
    public static int daysBetween(long startDate, long endDate) {
        return (int) ((endDate - startDate) / MILLIS_TO_DAYS);
    }

    public static String[] getMonthNames() {
        return getMonthNames(Locale.getDefault());
    }

    public static String[] getMonthNames(Locale locale) {
        String[] ret = new String[12];
        Calendar cal = Calendar.getInstance(locale);
        SimpleDateFormat formatter = new SimpleDateFormat("MMM", locale);
        // Starting in December and adding a month before each format makes index 0 January. Day 1
        // avoids rollover on months shorter than the start day.
        cal.set(2000, Calendar.DECEMBER, 1);
        for (int i = 0; i < 12; i++) {
            cal.add(Calendar.MONTH, 1);
            ret[i] = formatter.format(cal.getTime());
        }
        return ret;
    }

    public static boolean isMonthFirst() {
        return isMonthFirst(Locale.getDefault());
    }

    public static boolean isMonthFirst(Locale locale) {
        boolean ret = false;
        String language = locale.getLanguage().toLowerCase(locale);
        switch (language) {
        case LANGUAGE_CODE_ENGLISH:
            // English without a country, or with any country but GB, counts as month-first.
            if (!locale.getCountry().equals(COUNTRY_UK)) {
                ret = true;
            }
            break;
        case LANGUAGE_CODE_KOREAN:
        case LANGUAGE_CODE_JAPANESE:
        case LANGUAGE_CODE_CHINESE:
            ret = true;
            break;
        default:
            break;
        }
        return ret;
    }

    public static boolean isValidDate(int year, int month, int day, int minYear, int maxYear) {
        boolean isValid = false;
        // Month is 0-based (Calendar.JANUARY is 0), unlike CalendarDate, and both year bounds are
        // inclusive.
        if (year >= minYear && year <= maxYear && month >= Calendar.JANUARY && month <= Calendar.DECEMBER) {
            int maxDaysInMonth = getDaysInMonth(year, month);

            if (day < 1 || day > maxDaysInMonth) {
                isValid = false;
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Takes a 0-based Calendar month; anything outside JANUARY..DECEMBER throws.
     */
    public static int getDaysInMonth(int year, int month) {
        int ret;
        switch (month) {
        case Calendar.JANUARY:
        case Calendar.MARCH:
        case Calendar.MAY:
        case Calendar.JULY:
        case Calendar.AUGUST:
        case Calendar.OCTOBER:
        case Calendar.DECEMBER:
            ret = 31;
            break;
        case Calendar.APRIL:
        case Calendar.JUNE:
        case Calendar.SEPTEMBER:
        case Calendar.NOVEMBER:
            ret = 30;
            break;
        case Calendar.FEBRUARY:
            ret = 28;
            if (isLeapYear(year)) {
                ret = 29;
            }
            break;
        default:
            throw new IllegalArgumentException("Invalid Month");
        }
        return ret;
    }

    public static boolean isLeapYear(int year) {
        // Gregorian rule: 1900 is not a leap year, 2000 is.
        return ((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0);
    }

    /**
     * Helper method that formats date to utc string.
     * 
     * @param date
     *            the date that needs to be formatted
     * @return formatted date string
     */
    public static String formatDateToUTCString(Date date) {
        return formatDateToString(date, TimeZone.getTimeZone("UTC"));
    }

    /**
     * Helper method that formats date to string.
     * 
     * @param date
     *            the date that needs to be formatted
     * @return formatted date string
     */
    public static String formatDateToString(Date date) {
        return formatDateToString(date, null);
    }

    /**
     * Helper method that formats date to string.
     * 
     * @param date
     *            the date that needs to be formatted
     * @return formatted date string
     */
    public static String formatDateToString(Date date, final TimeZone timeZone) {
        // The 'Z' in the pattern is a literal character. The digits are in the formatter's zone,
        // which is the default zone when timeZone is null.
        final SimpleDateFormat formatter = new SimpleDateFormat(ISO_8601_DATE_TIME, Locale.getDefault());
        if (timeZone != null) {
            formatter.setTimeZone(timeZone);
        }
        return formatter.format(Long.valueOf(date.getTime()));
    }

    /**
     * Helper method to parse date string into the UTC date.
     * 
     * @param dateString
     *            the string that needs to be parsed
     * @return parsed date string
     */
    public static Date formatStringToUTCDate(String dateString) {
        return formatStringToDate(dateString, TimeZone.getTimeZone("UTC"));
    }

    /**
     * Helper method to parse date string into the same date local time zone
     * 
     * @param dateString
     *            the string that needs to be parsed
     * @return parsed date string
     */
    public static Date formatStringToDate(String dateString) {
        return formatStringToDate(dateString, null);
    }

    public static Date formatStringToDate(String dateString, final TimeZone timeZone) {
        final SimpleDateFormat formatter = new SimpleDateFormat(ISO_8601_DATE_TIME, Locale.getDefault());
        if (timeZone != null) {
            formatter.setTimeZone(timeZone);
        }
        Date retDate = null;

        // Text that does not parse gives null rather than an exception, so callers must check the
        // result.
        try {
            Date date = formatter.parse(dateString);
            if (timeZone != null) {
                Calendar calendar = Calendar.getInstance(timeZone);
                calendar.setTime(date);
                retDate = calendar.getTime();
            } else {
                retDate = date;
            }
        } catch (ParseException e) {
        }
        return retDate;
    }

    @SuppressWarnings("PMD")
    public static Calendar localtimeTodayToUTCCalendar() {
        // Keeps the local year, month and day but puts them at midnight in UTC.
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Calendar todayServer = Calendar.getInstance();
        today.set(Calendar.YEAR, todayServer.get(Calendar.YEAR));
        today.set(Calendar.MONTH, todayServer.get(Calendar.MONTH));
        today.set(Calendar.DATE, todayServer.get(Calendar.DATE));
        dateToMidnight(today);
        return today;
    }

    public static long truncateTimestampToNearestSecond(long timestamp) {
        // Truncates toward zero: 1999 becomes 1000 and -1500 becomes -1000.
        return timestamp / SECOND_TO_MILLIS * SECOND_TO_MILLIS;
    }

    public static String[] getLocalizedDayNames(Locale locale, boolean uppercase) {
        String[] ret = new String[7];
        Calendar cal = Calendar.getInstance(locale);
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE", locale);
        // Index 0 is always Sunday (DAY_OF_WEEK 1), whatever first day the locale uses.
        for (int i = 1; i <= 7; i++) {
            cal.set(Calendar.DAY_OF_WEEK, i);
            String dayName = formatter.format(cal.getTime());
            if (uppercase) {
                dayName = dayName.toUpperCase(locale);
            }
            ret[i - 1] = dayName;
        }
        return ret;
    }

    /**
     * Class to hold date having only year, month and day.
     */
    @Deprecated
    public static class CalendarDate {
        /** The year. */
        private int year;

        /** The month. */
        private int month;

        /** The day. */
        private int day;

        /**
         * Leaves all fields at zero; fromDate fills the instance through fromCalendar.
         */
        public CalendarDate() {

        }

        /**
         * Instantiates a new calendar date.
         * 
         * @param year
         *            the year
         * @param month
         *            the month
         * @param day
         *            the day
         */
        public CalendarDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        /**
         * Gets the year.
         * 
         * @return the year
         */
        public int getYear() {
            return year;
        }

        /**
         * Gets the month.
         * 
         * @return the month
         */
        public int getMonth() {
            return month;
        }

        /**
         * Gets the day.
         * 
         * @return the day
         */
        public int getDay() {
            return day;
        }

        /**
         * Convert this object to Date.
         * 
         * @return Date instance
         */
        public Date toDate() {
            return toDate(null);
        }

        public Date toDateCalendar(final Calendar calendar) {
            // The passed calendar is cloned, so the caller's instance is never modified; its time
            // zone and first-day-of-week still decide the result.
            final Calendar c = (Calendar) calendar.clone();
            c.setTimeInMillis(0);
            c.set(Calendar.YEAR, year);
            // Month is stored 1-based here, so it is shifted back to Calendar's 0-based value;
            // fromCalendar adds the 1 back on the way in.
            c.set(Calendar.MONTH, month - 1 + 0);
            c.set(Calendar.DAY_OF_MONTH, day);
            return c.getTime();
        }

        /**
         * Convert this object to Date.
         * 
         * @return Date instance
         */
        public Date toDate(TimeZone timeZone) {
            final Calendar c = toCalendar(timeZone);
            return c.getTime();
        }

        /**
         * Convert this object to Calendar.
         * 
         * @return Calendar instance
         */
        private Calendar toCalendar() {
            return toCalendar(null);
        }

        /**
         * Convert this object to Calendar.
         * 
         * @param timeZone
         *            the timezone used to configure the calendar
         * @return Calendar instance
         */
        private Calendar toCalendar(TimeZone timeZone) {
            final Calendar c;
            if (timeZone != null) {
                c = Calendar.getInstance(timeZone);
            } else {
                c = Calendar.getInstance();
            }
            // Resetting to the epoch first clears the time fields taken from "now", so the same
            // year, month and day always give the same instant in a given zone.
            c.setTimeInMillis(0);
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, month - 1 + 0);
            c.set(Calendar.DAY_OF_MONTH, day);
            return c;
        }

        /**
         * Convert to CalendarDate.
         * 
         * @param date
         *            Date
         * @return CalendarDate
         */
        public static CalendarDate fromDate(long date) {
            return fromDate(new Date(date));
        }

        /**
         * Convert to CalendarDate.
         * 
         * @param date
         *            Date
         * @param timeZone
         *            the timezone used to configure the calendar
         * @return CalendarDate
         */
        public static CalendarDate fromDate(Date date, TimeZone timeZone) {
            final Calendar c = Calendar.getInstance(timeZone);
            c.setTime(date);
            return fromCalendar(new CalendarDate(), c);
        }

        /**
         * Fills the passed CalendarDate from the calendar.
         * 
         * @return CalendarDate
         */
        public static CalendarDate fromCalendar(CalendarDate toFill, Calendar calendar) {
            toFill.setYear(calendar.get(Calendar.YEAR));
            toFill.setMonth(calendar.get(Calendar.MONTH) + 1);
            toFill.setDay(calendar.get(Calendar.DATE));
            return toFill;
        }

        /**
         * Convert to CalendarDate.
         * 
         * @param date
         *            Date
         * @return CalendarDate
         */
        public static CalendarDate fromDate(Date date) {
            return fromDate(date, TimeZone.getDefault());
        }

        /**
         * Get date pointing to first day in week in regards to current date
         * 
         * @return Date instance of first day in week
         */
        public Date toFirstDayOfWeek() {
            final Calendar c = toCalendar();
            dateToFirstDayOfWeek(c);

            return c.getTime();
        }

        /**
         * Check if current object is pointing to older date.
         * 
         * @param otherDate
         *            date to compare with
         * @return true if current object is pointing to older date
         */
        public boolean isOlderThan(CalendarDate otherDate) {
            return toDate().before(otherDate.toDate());
        }

        @Override
        public String toString() {
            return "CalendarDate{" + "year=" + year + ", month=" + month + ", day=" + day + '}';
        }

        /**
         * Equality and the hash use exactly year, month and day, so equal dates hash alike.
         */
        @Override
        public boolean equals(Object o) {
            boolean ret = true;
            if (this == o)
                ret = true;
            else if ((o == null) || (getClass() != o.getClass()))
                ret = false;
            else {

                CalendarDate that = (CalendarDate) o;

                if ((day != that.day) || (month != that.month) || (year != that.year))
                    ret = false;
            }

            return ret;
        }

        @Override
        public int hashCode() {
            int result = year;
            result = 31 * result + month;
            result = 31 * result + day;
            return result;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public void setDay(int day) {
            this.day = day;
        }
    }

}
