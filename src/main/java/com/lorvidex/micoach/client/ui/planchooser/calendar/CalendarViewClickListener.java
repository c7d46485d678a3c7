package com.lorvidex.micoach.client.ui.planchooser.calendar;

import java.util.List;

/**
 * Told when a day of the plan calendar is tapped (month is 0-based), with the day's items.
 */
public interface CalendarViewClickListener {

    void onClick(int year, int month, int day, List<Object> items);
}
