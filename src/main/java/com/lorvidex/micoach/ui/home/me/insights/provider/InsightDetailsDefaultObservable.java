/*
 * Dependency-injected observable for insight details that remembers the period and insight passed
 * to either subscribe overload, then builds an InsightDetailsProvider once and reconfigures it
 * whenever createDataProvider runs. Each subscribe call stores its arguments in fields before
 * delegating to the inherited subscribe, because createDataProvider reads those fields rather than
 * taking parameters. The provider is kept across subscriptions, so its insight cache survives
 * unless a forced subscribe clears it. The insight type decides which stored period reaches the
 * provider: type 0 uses lastXDays, any other type uses year and month.
 */
package com.lorvidex.micoach.ui.home.me.insights.provider;

import android.content.Context;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.Observer;
import com.lorvidex.micoach.client.service.data.insights.InsightCacheService;
import com.lorvidex.micoach.client.service.data.insights.items.Insight;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.ui.home.me.insights.InsightDetailsData;
import com.google.inject.Inject;

public class InsightDetailsDefaultObservable extends InsightDetailsObservable {

    private final WorkoutHistoryStatsService workoutHistoryStatsService;

    private final CompletedWorkoutService completedWorkoutService;

    private final LocalSettingsService localSettingsService;

    private final UserProfileService userProfileService;

    private InsightDetailsProvider insightDetailsProvider;

    /**
     * Holds the application context, not the caller's, so the long-lived provider does not keep a
     * shorter-lived context such as an activity.
     */
    private Context appContext;

    /**
     * Set by every subscribe overload; createDataProvider dereferences it, so a subscribe must run
     * before any provider creation.
     */
    private Insight insightToKeep;

    /**
     * Only updated by the last-X-days overload; a month subscription leaves the previous value in
     * place.
     */
    private int lastXDays;

    private int month;

    private int year;

    private final InsightCacheService insightCacheService;

    private final LanguageCodeProvider languageCodeProvider;

    @Inject
    public InsightDetailsDefaultObservable(Context context, WorkoutHistoryStatsService workoutHistoryStatsService,
            CompletedWorkoutService completedWorkoutService, LocalSettingsService localSettingsService,
            UserProfileService userProfileService, InsightCacheService insightCacheService,
            LanguageCodeProvider languageCodeProvider) {
        this.appContext = context.getApplicationContext();
        this.workoutHistoryStatsService = workoutHistoryStatsService;
        this.completedWorkoutService = completedWorkoutService;
        this.localSettingsService = localSettingsService;
        this.userProfileService = userProfileService;
        this.insightCacheService = insightCacheService;
        this.languageCodeProvider = languageCodeProvider;
    }

    @Override
    public Disposable subscribe(Observer<InsightDetailsData> observer, Insight insightToKeep, int year, int month,
            boolean force) {
        // Assigned before delegating so that any provider creation triggered by the inherited
        // subscribe sees this insight and month.
        this.insightToKeep = insightToKeep;
        this.year = year;
        this.month = month;
        // On the first subscribe no provider exists yet, so force clears nothing; afterwards it
        // resets the insight cache before the reload.
        if (null != this.insightDetailsProvider && force) {
            this.insightDetailsProvider.clearRetainedData();
        }
        return subscribe(observer, force, false, false);
    }

    /**
     * Same flow as the month overload, but leaves year and month untouched.
     */
    @Override
    public Disposable subscribe(Observer<InsightDetailsData> observer, Insight insightToKeep, int lastXDays,
            boolean force) {
        this.insightToKeep = insightToKeep;
        this.lastXDays = lastXDays;
        if (null != this.insightDetailsProvider && force) {
            this.insightDetailsProvider.clearRetainedData();
        }
        return subscribe(observer, force, false, false);
    }

    @Override
    protected AbstractDataProvider<InsightDetailsData> createDataProvider(
            DataProviderListener<InsightDetailsData> dataListener) {
        // Lazily created once and then reused; later calls only push the current insight and
        // period into it.
        if (null == this.insightDetailsProvider) {
            // The third argument is whether the distance unit preference is metric, read only at
            // creation time, so a later unit change does not reach this argument.
            this.insightDetailsProvider = new InsightDetailsProvider(appContext, dataListener,
                    this.localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.METRIC,
                    this.localSettingsService, this.workoutHistoryStatsService, this.completedWorkoutService,
                    this.userProfileService, this.insightCacheService, this.languageCodeProvider);
        }
        // Type 0 selects the last-X-days window; every other type is sent as a month, even though
        // the provider only maps type 1 to a month.
        if (insightToKeep.getInsightType() == 0) {
            this.insightDetailsProvider.setLastXDays(lastXDays);
        } else {
            this.insightDetailsProvider.setLastMonth(this.year, this.month);
        }
        // Set on every call, so a reused provider always loads for the most recently subscribed
        // insight.
        this.insightDetailsProvider.setInsightToKeep(this.insightToKeep);
        return this.insightDetailsProvider;
    }
}
