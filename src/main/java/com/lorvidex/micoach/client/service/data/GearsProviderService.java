package com.lorvidex.micoach.client.service.data;

import com.lorvidex.micoach.client.data.Disposable;
import com.lorvidex.micoach.client.data.Observer;
import com.lorvidex.micoach.client.data.PagedDataObservable;
import com.lorvidex.micoach.client.data.gears.GearsPagedData;
import com.lorvidex.micoach.client.store.domain.marketing.GearDescription;

/**
 * The abstract class GearsProviderService.
 */
public abstract class GearsProviderService
        extends
        PagedDataObservable<GearDescription, GearsPagedData> {

    /**
     * Update gear data.
     * 
     * @param installationId the installation ID
     * @param distanceInKm the distance in km
     * @param removeDistance the remove distance flag
     */
    public abstract void updateGearData(final int installationId, final float distanceInKm, boolean removeDistance);

    /**
     * Add or update gear.
     * 
     * @param gear the gear
     */
    public abstract void addOrUpdateGear(final GearDescription gear);

    /**
     * Remove gear from list.
     * 
     * @param gear the gear
     */
    public abstract void deleteGear(final GearDescription gear);

    /**
     * Retrieve arbitrary number of gears to be displayed.
     * Most recent list will be loaded from network or provided from
     * cache.
     * 
     * @param receiver the <code>Observer</code> that will receive the data
     * @param usePullToRefresh use <code>PullToRefresh</code>
     * @param retrieveMorePages <code>true</code> to load more pages
     * @param includeRetired <code>true</code> to load all gears
     * @return the disposable subscription
     */
    public abstract Disposable subscribePaged(
        final Observer<GearsPagedData> receiver, final boolean usePullToRefresh,
        final boolean retrieveMorePages, final boolean includeRetired);
}
