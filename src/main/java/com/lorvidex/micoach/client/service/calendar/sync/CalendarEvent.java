/*
 * Value holder filled once by its constructor, which accepts nulls. The fields are final, but the
 * Date is stored and returned as the same object, so a caller who changes that Date changes this
 * event's date.
 */
package com.lorvidex.micoach.client.service.calendar.sync;

import java.util.Date;

/**
 * One event to put into the device calendar.
 */
public class CalendarEvent {

    private final String title;

    private final String description;

    private final Date date;

    public CalendarEvent(String title, String description, Date date) {
        this.title = title;
        this.description = description;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Date getDate() {
        return date;
    }
}
