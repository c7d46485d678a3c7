package com.lorvidex.micoach.client.service.data;

import android.content.Context;

import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.google.inject.Inject;
import com.google.inject.Singleton;

/**
 * The Class DefaultStatsDataProviderService provider for stats data in general
 * case
 */
@Singleton
public class DefaultStatsDataProviderService extends StatsDataProviderService {
    /**
     * Application context
     */
    private final Context context;

    /**
     * DefaultStatsDataProviderService's constructor
     *
     * @param context the context
     */
    @Inject
    public DefaultStatsDataProviderService(final Context context) {
        super();
        // This singleton keeps the application context rather than the injected one, so it never
        // holds a shorter-lived context.
        this.context = context.getApplicationContext();
    }

    @Override
    protected StatsDataObservable createObserver(final ActivityTypeId activityTypeId) {
        // A new observable is built for each activity type requested.
        return new StatsDataObservable(context, activityTypeId);
    }
}
