/*
 * Abstract paged observable that pairs ActivityTrackingDayData items with ActivityHistoryPagedData
 * pages; it adds no members of its own.
 */
package com.lorvidex.micoach.client.data.activity_tracker;

import com.lorvidex.micoach.client.activitytracker.ActivityTrackingDayData;
import com.lorvidex.micoach.client.data.PagedDataObservable;

public abstract class ActivityHistoryPagedListProvider extends PagedDataObservable<ActivityTrackingDayData, ActivityHistoryPagedData>
{

}
