/*
 * Paged list of activity tracker days, returned by ActivityHistoryListProvider.
 */
package com.lorvidex.micoach.client.data.activity_tracker;

import com.lorvidex.micoach.client.activitytracker.ActivityTrackingDayData;
import com.lorvidex.micoach.client.data.AbstractPagedData;

public class ActivityHistoryPagedData extends AbstractPagedData<ActivityTrackingDayData> {
}
