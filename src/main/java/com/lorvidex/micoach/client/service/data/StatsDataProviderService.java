/*
 * Keeps one StatsDataObservable per activity type. Each is created by the subclass's
 * createObserver on first request and reused after that. reset clears every cached observable and
 * also invalidates its database cache, while clearMemoryCache only resets them. Entries are never
 * removed from the map, so observables live as long as this service.
 */
package com.lorvidex.micoach.client.service.data;

import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;

import java.util.HashMap;
import java.util.Map;

public abstract class StatsDataProviderService
{

    private Map< ActivityTypeId, StatsDataObservable > providers = new HashMap< ActivityTypeId, StatsDataObservable >();

    public StatsDataObservable getObservableForStatsData( ActivityTypeId activityTypeId )
    {
        StatsDataObservable provider = this.providers.get( activityTypeId );
        if ( provider == null )
        {
            provider = createObserver( activityTypeId );
            this.providers.put( activityTypeId, provider );
        }
        
        return provider;
    }
    
    public void reset()
    {
        for( StatsDataObservable observer : this.providers.values() )
        {
            observer.reset();
            observer.invalidateDbCache();
        }
    }
    
    public void clearMemoryCache()
    {
        for( StatsDataObservable observer : this.providers.values() )
        {
            observer.reset();
        }
    }

    protected abstract StatsDataObservable createObserver( ActivityTypeId activityTypeId );

}
