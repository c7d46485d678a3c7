/*
 * Holds a lifetime workout statistics feed for injection into the app. Subscribing calls the
 * inherited four-argument subscribe with two trailing false flags. Each data provider the base
 * class requests is a LifetimeStatsProvider built from the injected services, and it is always
 * created with forceRefresh true, whatever flag the caller passed to subscribe.
 */
package com.lorvidex.micoach.client.data.feed;

import android.content.Context;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.Observer;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.google.inject.Inject;

import java.util.List;

public class LifetimeStatsDefaultObservable extends LifetimeStatsObservable {

    private Context appContext;
    private WorkoutHistoryStatsService workoutHistoryStatsService;
    private CompletedWorkoutService completedWorkoutService;

    @Inject
    public LifetimeStatsDefaultObservable(Context context, WorkoutHistoryStatsService workoutHistoryStatsService,
                                          CompletedWorkoutService completedWorkoutService) {
        // Keeps the application context instead of the injected one, so an Activity passed in is
        // not held for the lifetime of this object.
        appContext = context.getApplicationContext();
        this.workoutHistoryStatsService = workoutHistoryStatsService;
        this.completedWorkoutService = completedWorkoutService;
    }

    @Override
    public Disposable subscribe(boolean forceRefresh,
                                    Observer<List<WorkoutHistoryStatsData>> observer) {
        return subscribe(observer, forceRefresh, false, false);
    }

    @Override
    protected AbstractDataProvider<List<WorkoutHistoryStatsData>> createDataProvider(
            DataProviderListener<List<WorkoutHistoryStatsData>> dataListener) {

        // The literal true is passed as the provider's forceRefresh argument, so the refresh
        // choice made in subscribe is not carried into the provider.
        return new LifetimeStatsProvider(workoutHistoryStatsService, completedWorkoutService, appContext, dataListener, true);
    }

}
