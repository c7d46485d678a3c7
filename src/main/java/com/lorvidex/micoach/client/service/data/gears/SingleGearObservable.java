/*
 * Observes one gear's description. The base DataObservable gets its data through a
 * SingleGearDataProvider built for this gear id. After observers are notified, each value that
 * came from the server is also handed to the GearsProviderService, which keeps the shared gear
 * data in step with fresh server results.
 */
package com.lorvidex.micoach.client.service.data.gears;

import android.content.Context;

import com.lorvidex.micoach.client.data.AbstractDataProvider;
import com.lorvidex.micoach.client.data.DataObservable;
import com.lorvidex.micoach.client.data.DataProviderListener;
import com.lorvidex.micoach.client.data.gears.SingleGearDataProvider;
import com.lorvidex.micoach.client.service.data.GearsProviderService;
import com.lorvidex.micoach.client.store.domain.marketing.GearDescription;

/**
 * Single gear observable is a type of {@link com.lorvidex.micoach.client.data.DataObservable} in
 * which events pushes {@link GearDescription} object.
 */
public class SingleGearObservable extends DataObservable<GearDescription> {

    private final Context context;
    private final int gearId;
    /**
     * Receives server-sourced descriptions from notifyObserversOnNext.
     */
    private GearsProviderService gearsProviderService;

    public SingleGearObservable(Context context, int gearId, GearsProviderService gearsProviderService) {
        this.context = context;
        this.gearId = gearId;
        this.gearsProviderService = gearsProviderService;
    }

    @Override
    protected AbstractDataProvider<GearDescription> createDataProvider(DataProviderListener<GearDescription> dataListener) {
        return new SingleGearDataProvider(context, dataListener, false, gearId);
    }

    @Override
    public void notifyObserversOnNext(GearDescription data, boolean isDataFromServer) {
        super.notifyObserversOnNext(data, isDataFromServer);

        // Values that did not come from the server only reach observers and are not written back
        // to the gears service.
        if (isDataFromServer) {
            gearsProviderService.addOrUpdateGear(data);
        }
    }
}
