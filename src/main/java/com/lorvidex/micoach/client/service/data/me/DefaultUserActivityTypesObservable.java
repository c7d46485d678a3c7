/*
 * Delivers workout history statistics for the user's activity types. It builds a new
 * UserActivityDataProvider from the injected stats and completed-workout services each time a
 * provider is requested, and keeps none. Unlike its sibling observables, it stores the context
 * exactly as passed.
 */
package com.lorvidex.micoach.client.service.data.me;

import android.content.Context;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.store.domain.achievements.WorkoutHistoryStatsData;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.google.inject.Inject;

public class DefaultUserActivityTypesObservable extends UserActivityTypesObservable {

    private Context context;

    private final WorkoutHistoryStatsService workoutHistoryStatsService;

    private final CompletedWorkoutService completedWorkoutService;

    @Inject
    public DefaultUserActivityTypesObservable(Context context, WorkoutHistoryStatsService workoutHistoryStatsService,
                                              CompletedWorkoutService completedWorkoutService) {

        this.context = context;
        this.workoutHistoryStatsService = workoutHistoryStatsService;
        this.completedWorkoutService = completedWorkoutService;
    }

    @Override
    protected AbstractDataProvider<WorkoutHistoryStatsData> createDataProvider(DataProviderListener<WorkoutHistoryStatsData> listener) {
        // No provider is cached, so each request gets fresh provider state.
        return new UserActivityDataProvider(context, listener, false, workoutHistoryStatsService, completedWorkoutService);
    }
}
