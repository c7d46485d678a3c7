/*
 * Observable activity tracking data whose subclasses accept a date through setDate, for details of
 * that date.
 */
package com.lorvidex.micoach.client.service.data.activity_tracker;

import com.lorvidex.micoach.client.activitytracker.ActivityTrackingData;
import com.lorvidex.micoach.client.data.DataObservable;

import java.util.Date;

public abstract class ActivityTrackerDetailObservable extends DataObservable<ActivityTrackingData>
{
    public abstract void setDate( Date date );
}
