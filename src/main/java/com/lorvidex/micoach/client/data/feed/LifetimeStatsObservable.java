package com.lorvidex.micoach.client.data.feed;

import com.lorvidex.micoach.client.data.DataObservable;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.Observer;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;

import java.util.List;

/**
 * Observable that publishes the list of workout history stats. Subclasses decide how the
 * forceRefresh overload maps onto the DataObservable subscription.
 */
public abstract class LifetimeStatsObservable
        extends DataObservable<List<WorkoutHistoryStatsData>> {

    /**
     * @param forceRefresh
     *            force refresh from server
     * @param observer
     *            subscriber
     * @return the disposable to unregister using
     */
    public abstract Disposable subscribe(boolean forceRefresh,
                                             Observer<List<WorkoutHistoryStatsData>> observer);
}
