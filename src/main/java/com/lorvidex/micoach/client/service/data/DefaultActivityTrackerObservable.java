/*
 * Supplies the per-context observable of activity tracking data. The constructor takes the
 * injected persistence, time, profile, settings and calorie services and only stores them.
 * Whenever the DataObservable base asks for a data provider, createDataProvider passes those
 * services, together with the given listener, to a new ActivityTrackingDataProvider. isLocalOnly
 * reports true for this observable.
 */
package com.lorvidex.micoach.client.service.data;

import android.content.Context;

import com.lorvidex.micoach.client.activitytracker.ActivityTrackingData;
import com.lorvidex.micoach.client.activitytracker.PassiveCaloriesService;
import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.data.activity_tracker.ActivityTrackingDataProvider;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.persistency.batelli.BatelliActivityRecordService;
import com.lorvidex.micoach.persistency.batelli.BatelliDailyGoalChangeService;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.google.inject.Inject;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class DefaultActivityTrackerObservable extends ActivityTrackerObservable {

    private final Context context;

    private final BatelliActivityRecordService batelliActivityRecordService;

    private final TimeProvider timeProvider;

    private final UserProfileService userProfileService;

    private LocalSettingsService localSettingsService;
    
    private BatelliDailyGoalChangeService dailyGoalChangeService;
    
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;
    
    private PassiveCaloriesService passiveCaloriesService;
    
    /**
     * Only stores the collaborators; nothing is read or started until createDataProvider is
     * called.
     */
    @Inject
    public DefaultActivityTrackerObservable( final Context context, final BatelliActivityRecordService batelliActivityRecordService,
                                             TimeProvider timeProvider, UserProfileService userProfileService,
                                             LocalSettingsService localSettingsService,
                                             BatelliDailyGoalChangeService dailyGoalChangeService,
                                             BatelliSharedPreferencesHelper batelliSharedPreferencesHelper,
                                             PassiveCaloriesService passiveCaloriesService ) {
        this.context = context;
        this.batelliActivityRecordService = batelliActivityRecordService;
        this.timeProvider = timeProvider;
        this.userProfileService = userProfileService;
        this.localSettingsService = localSettingsService;
        this.dailyGoalChangeService = dailyGoalChangeService;
        this.batelliSharedPreferencesHelper = batelliSharedPreferencesHelper;
        this.passiveCaloriesService = passiveCaloriesService;
    }

    @Override
    protected AbstractDataProvider<ActivityTrackingData> createDataProvider( final DataProviderListener<ActivityTrackingData> dataListener ) {
        // Each call builds a fresh provider. The arguments are the context, the listener and a
        // fixed true flag, then the stored services in the order the constructor received them;
        // changing that order breaks the provider's constructor signature.
        return new ActivityTrackingDataProvider( context,  dataListener, true, batelliActivityRecordService, timeProvider, 
                                                 userProfileService, localSettingsService,dailyGoalChangeService,
                                                 batelliSharedPreferencesHelper, passiveCaloriesService );
    }

    /**
     * Always true for this observable, with no dependence on settings or state.
     */
    @Override
    public boolean isLocalOnly() {
        return true;
    }
}
