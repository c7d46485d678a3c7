/*
 * Concrete activity-history paged provider wired by Guice. The constructor only stores the Android
 * context and three Batelli persistence services. Each call to createDataProvider hands those
 * services, together with the page listener, to a new ActivityHistoryListProvider. The provider
 * keeps no other state, so every data provider it makes reads from the same injected services.
 */
package com.lorvidex.micoach.client.data.activity_tracker;

import android.content.Context;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.persistency.batelli.BatelliActivityRecordService;
import com.lorvidex.micoach.persistency.batelli.BatelliActivitySummaryRecordsService;
import com.lorvidex.micoach.persistency.batelli.BatelliDailyGoalChangeService;
import com.google.inject.Inject;

public class DefaultActivityHistoryPagedListProvider extends ActivityHistoryPagedListProvider
{

    private final Context context;
    
    private final BatelliActivityRecordService batelliActivityRecordService;
    
    private final BatelliDailyGoalChangeService batelliDailyGoalChangeService;
    
    private final BatelliActivitySummaryRecordsService  batelliActivitySummaryRecordsService;

    
    @Inject
    public DefaultActivityHistoryPagedListProvider(Context context,
                                                   BatelliActivityRecordService batelliActivityRecordService,
                                                   BatelliDailyGoalChangeService batelliDailyGoalChangeService,
                                                   BatelliActivitySummaryRecordsService  batelliActivitySummaryRecordsService)
    {
        this.context = context;
        this.batelliActivityRecordService = batelliActivityRecordService;
        this.batelliDailyGoalChangeService = batelliDailyGoalChangeService;
        this.batelliActivitySummaryRecordsService = batelliActivitySummaryRecordsService;
    }

    /**
     * A new ActivityHistoryListProvider is built on each call rather than cached. Both boolean
     * arguments are fixed to false, and the listener passed in becomes the one that receives its
     * ActivityHistoryPagedData.
     */
    @Override
    protected AbstractDataProvider<ActivityHistoryPagedData> createDataProvider(DataProviderListener<ActivityHistoryPagedData> dataListener)
    {
        return new ActivityHistoryListProvider(context, dataListener, false, false, batelliActivityRecordService,
                                               batelliDailyGoalChangeService, batelliActivitySummaryRecordsService );
    }

}
