/*
 * Delivers Me-screen stats chart data for a chosen chart type. Unlike the activity progress
 * observable, createDataProvider builds a new MeStatsChartDataProvider on every call and passes it
 * the current chart type; only the latest one is kept in provider. subscribe records the chart
 * type, updates that latest provider, and clears the base observable's cached data. When a forced
 * fetch is requested while the network reports online, it also clears the provider's retained
 * data.
 */
package com.lorvidex.micoach.client.service.data.me;

import android.content.Context;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.Observer;
import com.lorvidex.micoach.client.service.data.insights.InsightCacheService;
import com.lorvidex.micoach.client.service.net.common.NetworkStatusService;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.ui.home.me.profile.MeProfileData;
import com.google.inject.Inject;

public class DefaultMeStatsChartObservable extends MeStatsChartObservable {

    /**
     * Refers only to the most recently built provider; null until createDataProvider first runs.
     */
    private MeStatsChartDataProvider provider;

    private final NetworkStatusService networkStatusService;

    private Context context;

    /**
     * Read by createDataProvider at construction time, so subscribe must set it before delegating.
     */
    private int chartType;

    private LanguageCodeProvider languageCodeProvider;

    private final WorkoutHistoryStatsService workoutHistoryStatsService;

    private final CompletedWorkoutService completedWorkoutService;

    private final UserProfileService userProfileService;

    private final InsightCacheService insightCacheService;

    private final LocalSettingsService localSettingsService;

    @Inject
    public DefaultMeStatsChartObservable(Context context, LanguageCodeProvider languageCodeProvider,
                                         WorkoutHistoryStatsService workoutHistoryStatsService,
                                         CompletedWorkoutService completedWorkoutService,
                                         UserProfileService userProfileService,
                                         InsightCacheService insightCacheService,
                                         LocalSettingsService localSettingsService,
                                         NetworkStatusService networkStatusService) {
        this.context = context.getApplicationContext();
        this.languageCodeProvider = languageCodeProvider;
        this.workoutHistoryStatsService = workoutHistoryStatsService;
        this.completedWorkoutService = completedWorkoutService;
        this.userProfileService = userProfileService;
        this.insightCacheService = insightCacheService;
        this.localSettingsService = localSettingsService;
        this.networkStatusService = networkStatusService;
    }

    @Override
    protected AbstractDataProvider<MeProfileData> createDataProvider(DataProviderListener<MeProfileData> listener) {
        // A fresh provider is built each time, and the chart type is fixed through the constructor
        // rather than through setChartType.
        provider = new MeStatsChartDataProvider(context, listener, true, chartType, localSettingsService, workoutHistoryStatsService,
                languageCodeProvider, completedWorkoutService, userProfileService, insightCacheService);
        return provider;
    }

    @Override
    public Disposable subscribe(Observer<MeProfileData> uiObserver, int chartType, boolean forceFetchFromSource) {
        this.chartType = chartType;
        if (provider != null) {
            provider.setChartType(chartType);
            setCachedData(null); // drop cached data so the provider runs again for the new chart type

            // Retained data is dropped only when both a forced fetch is asked for and the device
            // reports online; otherwise it is left in place.
            if (forceFetchFromSource && networkStatusService.isOnline()) {
                provider.clearRetainedData();
            }
        }

        // Forwards forceFetchFromSource to the base subscribe; the other two flags are always
        // false here.
        return subscribe(uiObserver, forceFetchFromSource, false, false);
    }

}
