/*
 * Supplies the user's trainings data through a cached observable and reacts to two events. When
 * server data is pushed to observers, the SF workouts among its custom workouts are collected and
 * passed to the asset sync service after a short delay on a Handler. When a completed workout is
 * recorded or removed, the cached custom workouts, the local scheduled-workout store and the
 * cached schedule are all set to the same completion state.
 */
package com.lorvidex.micoach.client.service.data;

import android.content.Context;
import android.os.Handler;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.data.custom_trainings.history.UserTrainingsData;
import com.lorvidex.micoach.client.data.custom_trainings.history.UserTrainingsDataProvider;
import com.lorvidex.micoach.client.service.data.sf.WorkoutAssetsSyncService;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.persistency.workout.ScheduledWorkoutListService;
import com.lorvidex.micoach.ui.home.workouts.WorkoutUtils;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link UserTrainingsProvider}
 *
 */
@Singleton
public class DefaultUserTrainingsProvider extends UserTrainingsProvider {

    /** Delay in milliseconds before SF workouts assets downloading started */
    private static final int ASSETS_DOWNLOAD_DELAY = 200;

    /** Current applications context */
    private final Context context;

    /** Assets Sync Service */
    private final WorkoutAssetsSyncService assetsSyncService;

    /** Scheduled Workout Service */
    private final ScheduledWorkoutListService scheduledWorkoutListService;

    /** Handler is used for assets downloading starting delay */
    private Handler assetsHandler;

    /**
     * Constructor.
     *
     * @param context Current applications context
     * @param assetsSyncService the assets sync service
     * @param scheduledWorkoutListService the scheduled workout service
     */
    @Inject
    public DefaultUserTrainingsProvider(
        Context context,
        WorkoutAssetsSyncService assetsSyncService,
        ScheduledWorkoutListService scheduledWorkoutListService) {
        super();
        // Keeps the application context so this singleton holds no shorter-lived context.
        this.context = context.getApplicationContext();
        this.assetsSyncService = assetsSyncService;
        this.scheduledWorkoutListService = scheduledWorkoutListService;
    }

    @Override
    protected AbstractDataProvider<UserTrainingsData> createDataProvider(
            DataProviderListener<UserTrainingsData> dataListener) {
        return new UserTrainingsDataProvider(context, false, dataListener);
    }

    @Override
    public void notifyObserversOnNext(UserTrainingsData data, boolean isDataFromServer) {
        // Observers get the data first; asset download is started afterwards.
        super.notifyObserversOnNext(data, isDataFromServer);

        // Initiate SF Workouts assets downloading when user trainings are fetched
        if (isDataFromServer && data != null && data.getCustomWorkouts() != null) {
            // Collected into a new list, so the set passed to sync does not follow later changes
            // to the cached data.
            final List<BaseSfWorkout> baseSfWorkouts = new ArrayList<BaseSfWorkout>();
            for (final BaseWorkout baseWorkout : data.getCustomWorkouts()) {
                if (baseWorkout instanceof BaseSfWorkout) {
                    baseSfWorkouts.add((BaseSfWorkout) baseWorkout);
                }
            }

            // No sync is scheduled when there are no SF workouts.
            if (!baseSfWorkouts.isEmpty()) {
                // new Handler() binds to the calling thread's Looper, so this needs a thread with
                // a looper. The runnable runs on that thread 200 ms later. The field is replaced
                // on each such call.
                assetsHandler = new Handler();
                assetsHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // start the assets sync service
                        assetsSyncService.startSyncService(baseSfWorkouts, null);

                        // Removes any still-pending posts of this runnable from the handler held
                        // in the field when it runs.
                        assetsHandler.removeCallbacks(this);
                    }
                }, ASSETS_DOWNLOAD_DELAY);
            }
        }
    }

    @Override
    public void updateCachedWorkout(CompletedWorkout completedWorkout, boolean isRemoved) {
        UserTrainingsData data = getCachedData();

        // Both the workout and cached data are required; otherwise neither the cache nor the local
        // store is touched.
        if (completedWorkout != null && data != null) {
            // A workout with no scheduled id is handled as id 0 in all three updates below.
            long myScheduledWorkoutId = 0;
            if (completedWorkout.getScheduledWorkoutId() != null) {
                myScheduledWorkoutId = completedWorkout.getScheduledWorkoutId();
            }

            // Mark workout as completed or not completed
            WorkoutUtils.updateWorkout(
                myScheduledWorkoutId,
                isRemoved,
                data.getCustomWorkouts());

            // Update workout locally
            scheduledWorkoutListService.setCompleted(myScheduledWorkoutId,
                completedWorkout.getCompletedWorkoutId(), !isRemoved);

            List<ScheduledWorkout> schedule = data.getScheduledWorkouts();
            if (schedule != null) {
                for (ScheduledWorkout scheduledWorkout : schedule) {
                    if (myScheduledWorkoutId == scheduledWorkout.getId()) {
                        // Completion is the inverse of isRemoved, and only the first schedule
                        // entry with that id is changed.
                        scheduledWorkout.setIsCompleted(isRemoved ? false : true);
                        break;
                    }
                }
            }
        }
    }
}
