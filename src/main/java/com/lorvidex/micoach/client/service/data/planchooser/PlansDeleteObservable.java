/*
 * Wraps deletion of the given plans in an observable whose provider performs the delete. On
 * completion it notifies its own observers and then those of the shared plans provider.
 */
package com.lorvidex.micoach.client.service.data.planchooser;

import android.content.Context;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.data.DeleteObservable;
import com.lorvidex.micoach.client.data.planchooser.PlansDeleteProvider;

import java.util.List;

public class PlansDeleteObservable extends DeleteObservable<Void> {

    private final Context context;
    private final List<Long> planIds;
    private final PlansProvider plansProvider;
    
    public PlansDeleteObservable(Context context, List<Long> planIds, PlansProvider plansProvider)
    {
        this.context = context;
        this.planIds = planIds;
        this.plansProvider = plansProvider;
    }
    
    @Override
    protected AbstractDataProvider<Void> createDataProvider(DataProviderListener<Void> dataListener)
    {
        // Builds the delete provider from the plan ids kept at construction.
        return new PlansDeleteProvider(planIds, context, dataListener, true);
    }
    
    @Override
    public void notifyObserversOnCompleted() 
    {
        super.notifyObserversOnCompleted();
        // The plans provider is notified after this observable's own observers.
        plansProvider.notifyObserversOnCompleted();
    }
}
