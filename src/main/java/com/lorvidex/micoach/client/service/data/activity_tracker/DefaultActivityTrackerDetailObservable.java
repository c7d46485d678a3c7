/*
 * Supplies activity tracking details for one date by building an ActivityTrackerDetailsProvider
 * from the injected services and the most recently set date. The date is read only when
 * createDataProvider runs, so setDate must be called before the base class asks for a provider.
 * Replacing the date later does not affect a provider already built. Each createDataProvider call
 * makes a new provider.
 */
package com.lorvidex.micoach.client.service.data.activity_tracker;

import android.content.Context;

import com.lorvidex.micoach.client.activitytracker.ActivityTrackingData;
import com.lorvidex.micoach.client.activitytracker.PassiveCaloriesService;
import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.data.activity_tracker.ActivityTrackerDetailsProvider;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.persistency.batelli.BatelliActivityRecordService;
import com.lorvidex.micoach.persistency.batelli.BatelliDailyGoalChangeService;
import com.google.inject.Inject;

import java.util.Date;

public class DefaultActivityTrackerDetailObservable extends ActivityTrackerDetailObservable
{
    private Context context;

    private Date date;

    private BatelliActivityRecordService batelliActivityRecordService;

    private PassiveCaloriesService passiveCaloriesService;

    private BatelliDailyGoalChangeService batelliDailyGoalChangeService;

    private TimeProvider timeProvider;

    @Inject
    public DefaultActivityTrackerDetailObservable( Context context, BatelliActivityRecordService batelliActivityRecordService,
            PassiveCaloriesService passiveCaloriesService, BatelliDailyGoalChangeService batelliDailyGoalChangeService, TimeProvider timeProvider )
    {
        // The application context is kept instead of the caller's, so holding it here does not
        // keep an activity alive.
        this.context = context.getApplicationContext();
        this.batelliActivityRecordService = batelliActivityRecordService;
        this.passiveCaloriesService = passiveCaloriesService;
        this.batelliDailyGoalChangeService = batelliDailyGoalChangeService;
        this.timeProvider = timeProvider;
    }

    @Override
    public void setDate( Date date )
    {
        // Only stored; nothing is reloaded here, so a new date takes effect when a provider is
        // next created.
        this.date = date;
    }

    @Override
    protected AbstractDataProvider< ActivityTrackingData > createDataProvider(
            DataProviderListener< ActivityTrackingData > dataListener )
    {
        // The date may still be null if setDate was never called; it is passed on as is.
        return new ActivityTrackerDetailsProvider( this.context, dataListener, true, 
                this.batelliActivityRecordService, 
                this.date, 
                this.passiveCaloriesService, 
                this.batelliDailyGoalChangeService,
                this.timeProvider
                );
    }

}
