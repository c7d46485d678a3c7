/*
 * Deletes one gear, by id, through a GearsDeleteProvider. On completion it tells its own observers
 * and then the gear list service's observers that it finished. It does not remove the gear from
 * the cached list itself.
 */
package com.lorvidex.micoach.client.service.data;

import android.content.Context;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.data.DeleteObservable;
import com.lorvidex.micoach.client.data.gears.GearsDeleteProvider;

public class GearsDeleteObservable extends DeleteObservable<Void> {

    private final Context context;

    private final int gearId;

    private final GearsProviderService gearsProviderService;

    public GearsDeleteObservable(final Context context, final int gearId,
            GearsProviderService gearsProviderService) {
        this.context = context;
        this.gearId = gearId;
        this.gearsProviderService = gearsProviderService;
    }

    @Override
    protected AbstractDataProvider<Void> createDataProvider(
            final DataProviderListener<Void> dataListener) {
        // The id is fixed at construction, so each observable deletes exactly one gear.
        return new GearsDeleteProvider(gearId, context, dataListener);
    }

    @Override
    public void notifyObserversOnCompleted() {
        // Own observers are notified first, then those of the gear list service.
        super.notifyObserversOnCompleted();
        gearsProviderService.notifyObserversOnCompleted();
    }
}
