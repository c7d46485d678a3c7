/*
 * Per-context observable for the activity tracking summary. It is built on demand by an
 * ActivityTrackingDataProvider that receives every injected service plus the history list
 * observable. Each createDataProvider call builds a new provider from the same stored services,
 * using the application context rather than the injecting one. The observable reports itself
 * local-only whenever the sensor database has no paired Batelli, so that answer can change while
 * the object lives.
 */
package com.lorvidex.micoach.client.service.data.activity_tracker;

import android.content.Context;

import com.lorvidex.micoach.client.activitytracker.ActivityTrackingData;
import com.lorvidex.micoach.client.activitytracker.PassiveCaloriesService;
import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.data.activity_tracker.ActivityTrackingDataProvider;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.persistency.batelli.BatelliActivityRecordService;
import com.lorvidex.micoach.persistency.batelli.BatelliActivitySummaryRecordsService;
import com.lorvidex.micoach.persistency.batelli.BatelliDailyGoalChangeService;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.google.inject.Inject;

import roboguice.inject.ContextSingleton;

/**
 * ContextSingleton gives one instance per RoboGuice context rather than per application, unlike
 * the Singleton history list observable it depends on.
 */
@ContextSingleton
public class DefaultActivityTrackerObservable extends ActivityTrackerObservable
{
    private final Context appContext;

    private final BatelliActivityRecordService batelliActivityRecordService;

    private final UserProfileService userProfileService;

    private LocalSettingsService localSettingsService;

    private BatelliDailyGoalChangeService dailyGoalChangeService;

    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;

    private PassiveCaloriesService passiveCaloriesService;

    private BatelliActivitySummaryRecordsService batelliActivitySummaryRecordsService;

    private TimeProvider timeProvider;

    private SensorDatabase sensorDatabase;
    
    /**
     * Only passed through to the tracking provider; this class does not call it itself.
     */
    private ActivityTrackerHistoryListObservable activityTrackerHistoryListObservable;

    @Inject
    public DefaultActivityTrackerObservable( Context context, BatelliActivityRecordService batelliActivityRecordService,
            UserProfileService userProfileService, LocalSettingsService localSettingsService, BatelliDailyGoalChangeService dailyGoalChangeService,
            BatelliSharedPreferencesHelper batelliSharedPreferencesHelper, PassiveCaloriesService passiveCaloriesService,
            BatelliActivitySummaryRecordsService batelliActivitySummaryRecordsService, TimeProvider timeProvider,
            SensorDatabase sensorDatabase, ActivityTrackerHistoryListObservable activityTrackerHistoryListObservable )
    {
        // Only the application context is kept, so this context-scoped object does not hold on to
        // the context it was injected into.
        this.appContext = context.getApplicationContext();
        this.batelliActivityRecordService = batelliActivityRecordService;
        this.userProfileService = userProfileService;
        this.localSettingsService = localSettingsService;
        this.dailyGoalChangeService = dailyGoalChangeService;
        this.batelliSharedPreferencesHelper = batelliSharedPreferencesHelper;
        this.passiveCaloriesService = passiveCaloriesService;
        this.batelliActivitySummaryRecordsService = batelliActivitySummaryRecordsService;
        this.timeProvider = timeProvider;
        this.sensorDatabase = sensorDatabase;
        this.activityTrackerHistoryListObservable = activityTrackerHistoryListObservable;
    }

    @Override
    protected AbstractDataProvider< ActivityTrackingData > createDataProvider(
            DataProviderListener< ActivityTrackingData > dataListener )
    {
        // The third argument true matches the value the other activity tracker observables pass in
        // the same position.
        return new ActivityTrackingDataProvider( this.appContext, dataListener, true, this.batelliActivityRecordService,
                this.userProfileService, this.localSettingsService, this.dailyGoalChangeService, this.batelliSharedPreferencesHelper,
                this.passiveCaloriesService, this.batelliActivitySummaryRecordsService, this.timeProvider, this.sensorDatabase,
                this.activityTrackerHistoryListObservable );
    }

    @Override
    public boolean isLocalOnly()
    {
        // Evaluated on each call rather than cached, so the result follows whatever
        // hasPairedBatelli reports at that moment; with no paired Batelli it returns true.
        return !this.sensorDatabase.hasPairedBatelli();
    }
    
}
