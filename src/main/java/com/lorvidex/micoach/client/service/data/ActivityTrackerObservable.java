/*
 * Typed base for observables that publish ActivityTrackingData; it adds nothing to DataObservable.
 */
package com.lorvidex.micoach.client.service.data;

import com.lorvidex.micoach.client.activitytracker.ActivityTrackingData;
import com.lorvidex.micoach.client.data.DataObservable;

public abstract class ActivityTrackerObservable extends DataObservable<ActivityTrackingData> {

}
