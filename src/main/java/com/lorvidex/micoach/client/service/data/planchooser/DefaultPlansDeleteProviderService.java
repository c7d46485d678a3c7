/*
 * Builds a plan-deletion observable for a list of plan ids, passing along the injected context and
 * the shared plans provider so that a finished delete also reaches the plans provider.
 */
package com.lorvidex.micoach.client.service.data.planchooser;

import android.content.Context;

import com.google.inject.Inject;

import java.util.List;

public class DefaultPlansDeleteProviderService implements PlansDeleteProviderService
{
    private final Context            context;
    private final PlansProvider      plansProvider;

    @Inject
    public DefaultPlansDeleteProviderService(Context context, PlansProvider plansProvider)
    {
        this.context = context;
        this.plansProvider = plansProvider;
    }
    
    @Override
    public PlansDeleteObservable createPlansDeleteObservable(List<Long> planIds) 
    {
        // Each call returns a new observable bound to the given ids.
        return new PlansDeleteObservable(context, planIds, plansProvider);
    }

}
