/*
 * Supplies a calendar's per-day content: the items listed for a day and the drawable ids shown as
 * its icons.
 */
package com.lorvidex.micoach.client.ui.planchooser.calendar;

import java.util.List;

public interface TrainCalendarViewAdapter
{
    List<Object> getItems(int year, int month, int day);

    List<Integer> getIcons(int year, int month, int day);

}
