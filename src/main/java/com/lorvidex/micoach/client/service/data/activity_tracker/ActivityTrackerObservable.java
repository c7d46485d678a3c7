/*
 * Base type for observable activity tracking data; it adds no members to DataObservable.
 */
package com.lorvidex.micoach.client.service.data.activity_tracker;

import com.lorvidex.micoach.client.activitytracker.ActivityTrackingData;
import com.lorvidex.micoach.client.data.DataObservable;

public abstract class ActivityTrackerObservable extends DataObservable<ActivityTrackingData>
{
}
