/*
 * Guice-provided factory for delete observables. It receives the shared history, details, gear,
 * plans and stats services once. On each request it hands them to a new
 * CompletedWorkoutDeleteObservable, together with the timestamp and id of the workout to delete.
 * Because every observable shares these services, a completed delete updates the same caches the
 * rest of the app reads.
 */
package com.lorvidex.micoach.client.service.data;

import android.content.Context;

import com.lorvidex.micoach.client.service.data.planchooser.PlansProvider;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.google.inject.Inject;

public class DefaultCompletedWorkoutDeleteProviderService implements CompletedWorkoutDeleteProviderService {

    private final CompletedWorkoutHistoryProviderService historyProviderService;
    private final CompletedWorkoutDetailsProviderService detailsProviderService;
    private final GearsProviderService gearsProviderService;
    private final PlansProvider plansProviderService;
    private final StatsDataProviderService statsDataProviderService;
    private final WorkoutHistoryStatsService workoutHistoryStatsService;

    private final Context context;

    @Inject
    public DefaultCompletedWorkoutDeleteProviderService(Context context,
                                                        GearsProviderService gearsProviderService,
                                                        CompletedWorkoutHistoryProviderService historyProviderService,
                                                        CompletedWorkoutDetailsProviderService detailsProviderService,
                                                        PlansProvider plansProviderService,
                                                        StatsDataProviderService statsDataProviderService,
                                                        WorkoutHistoryStatsService workoutHistoryStatsService) {
        this.gearsProviderService = gearsProviderService;
        this.historyProviderService = historyProviderService;
        this.detailsProviderService = detailsProviderService;
        this.plansProviderService = plansProviderService;
        this.statsDataProviderService = statsDataProviderService;
        this.workoutHistoryStatsService = workoutHistoryStatsService;
        // The application context is stored, so created observables never receive a shorter-lived
        // context from the injector.
        this.context = context.getApplicationContext();
    }

    @Override
    public CompletedWorkoutDeleteObservable createObserver(long workoutTimestamp, int completedWorkoutId) {
        // Returns a fresh observable each time; nothing is cached here, so two calls for the same
        // workout give two independent deletes.
        return new CompletedWorkoutDeleteObservable(context, workoutTimestamp, completedWorkoutId,
                historyProviderService, detailsProviderService, gearsProviderService,
                plansProviderService, statsDataProviderService, workoutHistoryStatsService);
    }
}
