/*
 * Holds one daily goal as a date, a tracker method and an int value, which stay null, null and 0
 * until they are set.
 */
package com.lorvidex.micoach.client.activitytracker;

import com.lorvidex.micoach.client.store.domain.batelli.preferences.ActivityTrackerMethod;

import java.util.Date;

public class ActivityTrackingDailyGoal
{
    private Date date;

    private ActivityTrackerMethod trackerMethod;

    private int value;

    public Date getDate()
    {
        return date;
    }

    /**
     * Like the other two setters, this returns this so a goal can be built in one chain, e.g. new
     * ActivityTrackingDailyGoal().setDate(d).setValue(10000).
     */
    public ActivityTrackingDailyGoal setDate( Date date )
    {
        this.date = date;

        return this;
    }

    public ActivityTrackerMethod getTrackerMethod()
    {
        return trackerMethod;
    }

    public ActivityTrackingDailyGoal setTrackerMethod( ActivityTrackerMethod trackerMethod )
    {
        this.trackerMethod = trackerMethod;

        return this;
    }

    public int getValue()
    {
        return value;
    }

    public ActivityTrackingDailyGoal setValue( int value )
    {
        this.value = value;

        return this;
    }
}
