package com.lorvidex.micoach.client.service.data.me;

import com.lorvidex.micoach.client.data.DataObservable;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.Observer;
import com.lorvidex.micoach.ui.home.me.profile.MeProfileData;

/**
 * Observable for Me chart data; each subscription picks the chart type and whether data may come
 * from cache.
 */
public abstract class MeStatsChartObservable extends DataObservable<MeProfileData>
{

    /**
     * Subscribe data listener.
     * 
     * @param listener the listener
     * @param chartType the chart type
     * @param fromCache the from cache
     * @return the disposable
     */
    public abstract Disposable subscribe(Observer<MeProfileData> listener, int chartType, boolean fromCache);
}
