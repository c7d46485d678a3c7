/*
 * Singleton observable for paged activity history that keeps a single ActivityHistoryListProvider
 * and reuses it for every subscription. The provider is created on the first createDataProvider
 * call, using the listener and load-more state of that moment. subscribeLoadMore records the
 * load-more flag on this observable and on the existing provider, then subscribes through the base
 * class.
 */
package com.lorvidex.micoach.client.service.data.activity_tracker;

import android.content.Context;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.ObserverImpl;
import com.lorvidex.micoach.client.data.activity_tracker.ActivityHistoryListProvider;
import com.lorvidex.micoach.client.data.activity_tracker.ActivityHistoryPagedData;
import com.lorvidex.micoach.persistency.batelli.BatelliActivityRecordService;
import com.lorvidex.micoach.persistency.batelli.BatelliActivitySummaryRecordsService;
import com.lorvidex.micoach.persistency.batelli.BatelliDailyGoalChangeService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class DefaultActivityTrackerHistoryListObservable extends ActivityTrackerHistoryListObservable
{
    private final Context appContext;

    private final BatelliActivityRecordService batelliActivityRecordService;

    private final BatelliDailyGoalChangeService batelliDailyGoalChangeService;

    private BatelliActivitySummaryRecordsService batelliActivitySummaryRecordsService;

    private final LocalSettingsService localSettingsService;
    
    /**
     * Null until the base class first asks for a provider; after that the same instance is
     * returned every time.
     */
    private ActivityHistoryListProvider provider;

    @Inject
    public DefaultActivityTrackerHistoryListObservable( Context context, BatelliActivityRecordService batelliActivityRecordService,
            BatelliDailyGoalChangeService batelliDailyGoalChangeService, BatelliActivitySummaryRecordsService batelliActivitySummaryRecordsService,
            LocalSettingsService localSettingsService )
    {
        this.appContext = context.getApplicationContext();
        this.batelliActivityRecordService = batelliActivityRecordService;
        this.batelliDailyGoalChangeService = batelliDailyGoalChangeService;
        this.batelliActivitySummaryRecordsService = batelliActivitySummaryRecordsService;
        this.localSettingsService = localSettingsService;
    }

    @Override
    protected AbstractDataProvider< ActivityHistoryPagedData > createDataProvider(
            DataProviderListener< ActivityHistoryPagedData > dataListener )
    {
        if ( provider == null )
        {
            // Listeners passed to later createDataProvider calls are ignored, because the first
            // one stays inside this provider.
            provider = new ActivityHistoryListProvider( this.appContext, dataListener, true, this.isLoadMore(), this.batelliActivityRecordService,
                    this.batelliDailyGoalChangeService, this.batelliActivitySummaryRecordsService,
                    this.localSettingsService );
        }
        
        return provider;        
    }

    @Override
    public Disposable subscribeLoadMore( ObserverImpl< ActivityHistoryPagedData > observer, boolean disconnect, boolean loadMore )
    {
        // Both the observable and an already built provider receive the flag. Without the second
        // step the reused provider would keep its earlier value.
        this.setLoadMore( loadMore );
        
        if ( this.provider != null )
            this.provider.setLoadMore( loadMore );

        // A load-more request forces the second subscribe argument to true, so true for either
        // flag gives true. For example, disconnect false with loadMore true still passes true.
        return super.subscribe( observer, disconnect || loadMore );
    }
}
