/*
 * Builds date patterns from the device's day, month and year order, and formats or converts dates
 * with them. getDateTimeFormatString turns the order characters into a pattern such as
 * "MMM-dd-yyyy"; getDateAsString applies it to a shared static SimpleDateFormat, while toDate
 * parses with getDateFormat, which prefers a pattern stored through setDateFormat.
 * restartDateFormat replaces the shared formatter, and getCalendarDays maps Calendar weekday
 * constants to localized short names.
 */
package com.lorvidex.micoach.ui.lib.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.lorvidex.micoach.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TreeMap;

public class DateUtil {
    private static final String YEAR_FORMAT = "yyyy";
    private static final String DATE_SEPARATOR = "-";
    private static final String MONTH_FORMAT = "MMM";
    private static final String DAY_FORMAT = "dd";
    private static final char YEAR = 'y';
    private static final char MONTH = 'M';
    private static final char DATE = 'd';

    /**
     * Override pattern for toDate; while null, the pattern comes from the device order.
     */
    private static String mDateFormat = null;

    //CHECKSTYLE:OFF
    private static SimpleDateFormat dateFormat = new SimpleDateFormat();;
    //CHECKSTYLE:ON

    public static String getDateAsString(int year, int monthOfYear, int dayOfMonth, Context theActivity) {
        // Starts from the current moment, so the time of day is kept and only the date fields are
        // replaced; monthOfYear follows Calendar.MONTH and counts from zero.
        Calendar date = Calendar.getInstance();
        date.set(Calendar.MONTH, monthOfYear);
        date.set(Calendar.YEAR, year);
        date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // Always uses the device-order pattern; a pattern stored through setDateFormat does not
        // apply here.
        dateFormat.applyPattern(getDateTimeFormatString(theActivity));
        // Upper-cased so the month abbreviation from "MMM" shows in capitals.
        return dateFormat.format(date.getTime()).toUpperCase();
    }

    public static String getDateFormat(Context context) {
        return mDateFormat == null ? getDateTimeFormatString(context) : mDateFormat;
    }

    public static void setDateFormat(String format) {
        mDateFormat = format;
    }

    private static String getDateTimeFormatString(Context context) {

        char[] dateFormatArray;

        try {

            // Returns the date field characters in the order the device's locale settings use.
            dateFormatArray = DateFormat.getDateFormatOrder(context);

        } catch (Exception e) {
            // do nothing, just for the paranoid
            dateFormatArray = "Mdy".toCharArray();
        }

        StringBuilder sb = new StringBuilder();

        // Each character becomes its field pattern, with a separator between fields but not after
        // the last; for example, the order M, d, y gives "MMM-dd-yyyy".
        for (int i = 0; i < dateFormatArray.length; i++) {

            switch (dateFormatArray[i]) {

            case YEAR:
                sb.append(YEAR_FORMAT);
                break;
            case MONTH:
                sb.append(MONTH_FORMAT);
                break;
            case DATE:
                sb.append(DAY_FORMAT);
                break;
            default:
                // Any character other than y, M or d drops the partly built pattern and returns
                // the fixed "dd-MMM-yyyy".
                return DAY_FORMAT + DATE_SEPARATOR + MONTH_FORMAT + DATE_SEPARATOR + YEAR_FORMAT;
            }

            if (i < dateFormatArray.length - 1) {
                sb.append(DATE_SEPARATOR);
            }
        }

        return sb.toString();
    }

    /**
     * Parses the input with the stored or device-order pattern and re-formats it with
     * outputFormat; on a ParseException the result stays the empty string.
     */
    public static String toDate(String date, String outputFormat, Context context) {
        SimpleDateFormat inputFormatSimple = new SimpleDateFormat(getDateFormat(context));
        SimpleDateFormat outputFormatSimple = new SimpleDateFormat(outputFormat);
        String formattedDate = "";
        try {
            formattedDate = outputFormatSimple.format(inputFormatSimple.parse(date));
        } catch (ParseException e) {
            // we do nothing
        }
        return formattedDate;
    }

    /**
     * The new formatter starts with the default pattern, but getDateAsString applies its own
     * pattern before formatting anyway.
     */
    public static void restartDateFormat() {
        dateFormat = new SimpleDateFormat();
    }

    /**
     * The TreeMap is keyed by Calendar constants, where SUNDAY is 1 and SATURDAY is 7, so
     * iteration starts with Sunday whatever the insertion order.
     */
    public static TreeMap<Integer, String> getCalendarDays(Context context) {
        TreeMap<Integer, String> localizedWeekDays = new TreeMap<Integer, String>();
        localizedWeekDays.put(Calendar.MONDAY, context.getString(R.string.activity_tracker_mon));
        localizedWeekDays.put(Calendar.TUESDAY, context.getString(R.string.activity_tracker_tue));
        localizedWeekDays.put(Calendar.WEDNESDAY, context.getString(R.string.activity_tracker_wed));
        localizedWeekDays.put(Calendar.THURSDAY, context.getString(R.string.activity_tracker_thu));
        localizedWeekDays.put(Calendar.FRIDAY, context.getString(R.string.activity_tracker_fri));
        localizedWeekDays.put(Calendar.SATURDAY, context.getString(R.string.activity_tracker_sat));
        localizedWeekDays.put(Calendar.SUNDAY, context.getString(R.string.activity_tracker_sun));
        return localizedWeekDays;
    }

}
