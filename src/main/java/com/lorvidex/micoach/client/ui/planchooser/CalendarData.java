package com.lorvidex.micoach.client.ui.planchooser;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cell of the plan calendar grid: a day (month is 0-based, as in Calendar), the text shown
 * for it and how it relates to the month shown.
 */
public class CalendarData implements Parcelable {

    public enum CalendarDayType {
        PREVIOUS_MONTH,
        CURRENT_MONTH,
        NEXT_MONTH,
        /**
         * Today, in the month shown.
         */
        CURRENT_DAY,
        /**
         * Today, in the padding days of the previous or next month.
         */
        CURRENT_DAY_IN_PREV_NEXT_MONTH
    }

    private final int year;
    private final int month;
    private final int day;
    private final String dayName;
    private final CalendarDayType type;

    public CalendarData(int year, int month, int day, String dayName, CalendarDayType type) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.dayName = dayName;
        this.type = type;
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

    public String getDayName() {
        return dayName;
    }

    public CalendarDayType getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeString(dayName);
        dest.writeInt(type.ordinal());
    }

    public static final Creator<CalendarData> CREATOR = new Creator<CalendarData>() {
        @Override
        public CalendarData createFromParcel(Parcel in) {
            return new CalendarData(in.readInt(), in.readInt(), in.readInt(), in.readString(),
                    CalendarDayType.values()[in.readInt()]);
        }

        @Override
        public CalendarData[] newArray(int size) {
            return new CalendarData[size];
        }
    };
}
