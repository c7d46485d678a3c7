/*
 * Observable of InsightDetailsData that adds two subscribe variants: one for a calendar month and
 * one for a rolling window of recent days.
 */
package com.lorvidex.micoach.ui.home.me.insights.provider;

import com.lorvidex.micoach.client.data.DataObservable;
import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.Observer;
import com.lorvidex.micoach.client.service.data.insights.items.Insight;
import com.lorvidex.micoach.ui.home.me.insights.InsightDetailsData;

public abstract class InsightDetailsObservable extends DataObservable<InsightDetailsData> {

    /**
     * Subscribes for one calendar month, given as year and month.
     */
    public abstract Disposable subscribe(Observer<InsightDetailsData> observer, Insight insightToKeep, int year,
            int month, boolean force);

    /**
     * Subscribes for a window of the last lastXDays days.
     */
    public abstract Disposable subscribe(Observer<InsightDetailsData> observer, Insight insightToKeep, int lastXDays,
            boolean force);
}
