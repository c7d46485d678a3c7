/*
 * Delivers Me-screen activity progress data to UI observers for a chosen chart type. The first
 * createDataProvider call lazily builds one MeActivityProgressProvider from the injected services,
 * and later calls reuse it. subscribe records the chart type and pushes it into that provider if
 * it exists. It also clears the base observable's cached data, so the next delivery is recomputed
 * instead of replaying data from the previous chart type.
 */
package com.lorvidex.micoach.client.service.data.me;

import android.content.Context;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.Observer;
import com.lorvidex.micoach.client.microgoals.MicroGoalsService;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.ui.home.me.profile.MeProfileData;

import javax.inject.Inject;

public class DefaultMeActivityProgressObservable extends MeActivityProgressObservable {

    private MeActivityProgressProvider provider;
    private Context context;
    /**
     * Remembered so a provider built after subscribe starts with the last requested chart type.
     */
    private int chartType;

    private final WorkoutHistoryStatsService workoutHistoryStatsService;

    private final CompletedWorkoutService completedWorkoutService;

    private final MicroGoalsService microGoalsService;

    private final UserProfileService userProfileService;

    @Inject
    public DefaultMeActivityProgressObservable(Context context, WorkoutHistoryStatsService workoutHistoryStatsService,
                                               CompletedWorkoutService completedWorkoutService,
                                               MicroGoalsService microGoalsService,
                                               UserProfileService userProfileService) {

        this.microGoalsService = microGoalsService;
        this.userProfileService = userProfileService;
        // The application context is stored instead of the given one, so the long-lived provider
        // does not keep a shorter-lived context reachable.
        this.context = context.getApplicationContext();
        this.workoutHistoryStatsService = workoutHistoryStatsService;
        this.completedWorkoutService = completedWorkoutService;
    }

    @Override
    protected AbstractDataProvider<MeProfileData> createDataProvider(DataProviderListener<MeProfileData> listener) {
        // The listener is used only when the provider is first built; later calls return the
        // existing provider, which keeps its first listener.
        if (provider == null) {
            // only one provider is created and then reused
            provider = new MeActivityProgressProvider(context, listener, false, workoutHistoryStatsService, completedWorkoutService, microGoalsService, userProfileService);
            provider.setChartType(chartType);
        }

        return provider;
    }

    @Override
    public Disposable subscribe(Observer<MeProfileData> uiObserver, int chartType, boolean forceFetchFromSource) {
        // Stored before the provider check so a provider created later in this subscription picks
        // the value up.
        this.chartType = chartType;
        if (provider != null) {
            provider.setChartType(chartType);
            setCachedData(null); // drop cached data so the provider runs again for the new chart type
        }

        // Forwards forceFetchFromSource to the base subscribe; the two remaining flags are always
        // false here.
        return subscribe(uiObserver, forceFetchFromSource, false, false);
    }
}
