/*
 * Observable stats data for one activity type. Each time the DataObservable base asks for a
 * provider, a new StatsDataProvider is built from the stored context and activity type. Both
 * values are fixed at construction, so an instance serves only the type it was created for.
 */
package com.lorvidex.micoach.client.service.data;

import android.content.Context;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataObservable;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.data.stats.MeStatsData;
import com.lorvidex.micoach.client.data.stats.StatsDataProvider;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;

public class StatsDataObservable extends DataObservable< MeStatsData >
{

    private final Context context;

    private final ActivityTypeId activityTypeId;

    public StatsDataObservable( Context context, ActivityTypeId activityTypeId )
    {
        this.context = context;
        this.activityTypeId = activityTypeId;
    }

    @Override
    protected AbstractDataProvider< MeStatsData > createDataProvider(
            DataProviderListener< MeStatsData > dataListener )
    {
        return new StatsDataProvider( this.context, false, this.activityTypeId, dataListener );
    }
}
