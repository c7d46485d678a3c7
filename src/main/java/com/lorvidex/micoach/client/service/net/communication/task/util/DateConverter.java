/*
 * Turns a Date into a DateUtils.CalendarDate via fromDate. ActiveDaysCalculator receives an
 * instance of it through its constructor.
 */
package com.lorvidex.micoach.client.service.net.communication.task.util;

import com.lorvidex.micoach.client.util.DateUtils;

import java.util.Date;

public class DateConverter {
    public DateUtils.CalendarDate convertToCalendarDate(Date date) {
        return DateUtils.CalendarDate.fromDate(date);
    }
}
