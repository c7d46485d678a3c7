/*
 * Observable source of paged activity history. It adds a subscribe call with two extra flags, one
 * of them loadMore for paged loading.
 */
package com.lorvidex.micoach.client.service.data.activity_tracker;

import com.lorvidex.micoach.client.data.DataObservable;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.activity_tracker.ActivityHistoryPagedData;

public abstract class ActivityTrackerHistoryListObservable extends DataObservable< ActivityHistoryPagedData >
{
    public abstract Disposable subscribeLoadMore( ObserverImpl< ActivityHistoryPagedData > observer, boolean includeCompletedWorkouts,
            boolean loadMore );
}
