/*
 * Deletes one completed workout through a CompletedWorkoutDeleteProvider. Once the deletion
 * completes, it brings every dependent in-memory cache into line: workout history, gear distance,
 * plans, stats and the details observables. The timestamp is used for cache lookups and the
 * database id is passed to the provider. Completion arrives either through the data provider or
 * through performPostDeleteAction, and both paths run the same cleanup in
 * notifyObserversOnCompleted.
 */
package com.lorvidex.micoach.client.service.data;

import android.content.Context;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.data.DeleteObservable;
import com.lorvidex.micoach.client.data.completed_workout.CompletedWorkoutDeleteProvider;
import com.lorvidex.micoach.client.service.data.planchooser.PlansProvider;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import org.slf4j.LoggerFactory;

public class CompletedWorkoutDeleteObservable extends DeleteObservable<Void> {

    private final CompletedWorkoutHistoryProviderService historyProviderService;
    private final CompletedWorkoutDetailsProviderService detailsProviderService;
    private final GearsProviderService gearsProviderService;
    private final PlansProvider plansProviderService;
    private final StatsDataProviderService statsDataProviderService;
    private final WorkoutHistoryStatsService workoutHistoryStatsService;

    private final long workoutTimestamp;
    private final int completedWorkoutId;
    private final Context context;

    public CompletedWorkoutDeleteObservable(Context context, long workoutTimestamp, int completedWorkoutId,
                                            CompletedWorkoutHistoryProviderService historyProviderService,
                                            CompletedWorkoutDetailsProviderService detailsProviderService,
                                            GearsProviderService gearsProviderService,
                                            PlansProvider plansProviderService,
                                            StatsDataProviderService statsDataProviderService,
                                            WorkoutHistoryStatsService workoutHistoryStatsService) {
        // Only the application context is kept, so this observable does not hold on to a
        // shorter-lived context such as an activity.
        this.context = context.getApplicationContext();
        this.workoutTimestamp = workoutTimestamp;
        this.completedWorkoutId = completedWorkoutId;
        this.historyProviderService = historyProviderService;
        this.detailsProviderService = detailsProviderService;
        this.gearsProviderService = gearsProviderService;
        this.plansProviderService = plansProviderService;
        this.statsDataProviderService = statsDataProviderService;
        this.workoutHistoryStatsService = workoutHistoryStatsService;
    }

    @Override
    protected AbstractDataProvider<Void> createDataProvider(DataProviderListener<Void> dataListener) {
        // Called by the base class; the provider gets the listener so its result reaches this
        // observable.
        return new CompletedWorkoutDeleteProvider(workoutTimestamp, completedWorkoutId, context, dataListener);
    }

    @Override
    public void notifyObserversOnCompleted() {
        // This observable's own observers are told first; the cache updates below follow.
        super.notifyObserversOnCompleted();

        //delete workout from cached history
        CompletedWorkout completedWorkout = historyProviderService.remove(workoutTimestamp);
        // The workout is only known if it was in the cached history. When it was not, gear, plans
        // and stats are left untouched, but the notifications and resets below still run.
        if (completedWorkout != null) {
            //update total distance on related gear
            gearsProviderService.updateGearData(completedWorkout.getShoeId(), completedWorkout.getStatistics()
                    .getTotalDistance(true), true);
            //update plans cached data
            plansProviderService.updateCachedData(completedWorkout, true);

            //update stats if needed
            if (completedWorkout.isUploaded()) {
                // Stats are only adjusted for uploaded workouts. A DataAccessException is logged
                // at debug level and swallowed, so the remaining cleanup still happens.
                try {
                    workoutHistoryStatsService.subtractWorkout(completedWorkout);
                } catch (DataAccessException e) {
                    LoggerFactory.getLogger(CompletedWorkoutDeleteObservable.class)
                            .debug("FAILED TO UPDATE THE STATS");
                }
            }
        }

        // History observers are notified after the removal, so they see the list without this
        // workout.
        historyProviderService.notifyObserversOnCompleted();

        //notify details observable if exists
        CompletedWorkoutDetailsObservable detailsObservable = detailsProviderService
                .findObservableForCompletedWorkout(workoutTimestamp);
        // With the default details service, an observable is only found if one was earlier
        // requested for this timestamp with activity type NONE.
        if (detailsObservable != null) {
            detailsObservable.notifyObserversOnCompleted();
        }

        // Stats are reset and their memory cache dropped, then the details service resets all of
        // its observables.
        statsDataProviderService.reset();
        statsDataProviderService.clearMemoryCache();
        detailsProviderService.reset();
    }

    public void performPostDeleteAction() {
        // The provider may not have been created yet; in that case only the completion cleanup
        // runs.
        if (getDataProvider() != null) {
            getDataProvider().performPostDeleteAction();
        }
        notifyObserversOnCompleted();
    }
}
