/*
 * Hands out one SingleGearObservable per gear id, creating it on first request and caching it in a
 * SparseArray so that later callers share the same instance. Because the class is a Guice
 * singleton, the cache is shared app-wide, and nothing in this class removes entries.
 */
package com.lorvidex.micoach.client.service.data.gears;

import android.content.Context;
import android.util.SparseArray;

import com.lorvidex.micoach.client.service.data.GearsProviderService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import roboguice.inject.ContextScopedProvider;

@Singleton
public class DefaultSingleGearProviderService implements SingleGearProviderService {

    private final Context context;
    /**
     * Keyed by gear id and filled lazily by getSingleShoeObservable.
     */
    private final SparseArray<SingleGearObservable> providers;

    /**
     * Guice injects this field after the constructor runs, so the constructor cannot use it.
     */
    @Inject
    private ContextScopedProvider<GearsProviderService> gearsProviderServiceProvider;

    @Inject
    public DefaultSingleGearProviderService(Context context) {
        this.context = context.getApplicationContext();
        providers = new SparseArray<SingleGearObservable>();
    }

    @Override
    public SingleGearObservable getSingleShoeObservable(int gearId) {
        SingleGearObservable observable = providers.get(gearId);

        if (observable == null) {
            // The GearsProviderService is resolved once per gear id, scoped to the application
            // context of the one injected at construction, and kept by the observable.
            observable = new SingleGearObservable(context, gearId, gearsProviderServiceProvider.get(context));
            providers.put(gearId, observable);
        }

        return observable;
    }
}
