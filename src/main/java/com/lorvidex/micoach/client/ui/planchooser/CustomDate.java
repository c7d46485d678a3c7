package com.lorvidex.micoach.client.ui.planchooser;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Year, month (0-based) and day of an instant in a time zone.
 */
public class CustomDate {

    private final int year;
    private final int month;
    private final int day;

    public CustomDate(long timeInMillis, TimeZone timeZone) {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(timeInMillis);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * Sets the calendar to the start of its day.
     */
    public static void clearTimeInCalendar(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * True when the first calendar's day is after the second's, comparing year, month and day
     * only.
     */
    public static boolean isDateAfter(Calendar date, Calendar reference) {
        int result = Integer.compare(date.get(Calendar.YEAR), reference.get(Calendar.YEAR));
        if (result == 0) {
            result = Integer.compare(date.get(Calendar.MONTH), reference.get(Calendar.MONTH));
        }
        if (result == 0) {
            result = Integer.compare(date.get(Calendar.DAY_OF_MONTH), reference.get(Calendar.DAY_OF_MONTH));
        }
        return result > 0;
    }
}
