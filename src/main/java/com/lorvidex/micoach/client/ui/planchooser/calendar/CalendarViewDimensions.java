package com.lorvidex.micoach.client.ui.planchooser.calendar;

import android.content.Context;
import android.content.res.Resources;

import com.lorvidex.micoach.R;

/**
 * Sizes of the plan calendar: the grid spans the screen width less a margin on each side and
 * holds seven square cells per row, under one row of weekday names.
 */
public final class CalendarViewDimensions {

    private static final int DAYS_IN_WEEK = 7;

    private CalendarViewDimensions() {
    }

    public static int getGridWidth(Resources res) {
        return res.getDisplayMetrics().widthPixels - 2 * res.getDimensionPixelSize(R.dimen.planchooser_medium_margin);
    }

    public static int getItemSize(int gridWidth) {
        return gridWidth / DAYS_IN_WEEK;
    }

    /**
     * Height of a calendar page with the given number of week rows, including the weekday names
     * row.
     */
    public static int getCalendarViewHeight(Context context, int rowsNumber) {
        int itemSize = getItemSize(getGridWidth(context.getResources()));
        return (rowsNumber + 1) * itemSize;
    }
}
