/*
 * Snapshot of a pipeline entry that is handed to the receiver. The smoothed reading and both
 * speeds are read from the PipeEntry once, in the constructor. Setters called on the entry later
 * do not change what these getters return.
 */
package com.lorvidex.micoach.smoother.implementation.rtskal;

import com.lorvidex.micoach.client.service.gps.filter.SmootherResult;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.smoother.implementation.vmkal.PipeEntry;

public class RtsKalResults implements SmootherResult {
    private GpsReading smoothedReading;
    private int smoothedSpeed;
    private int rawSpeed;

    public RtsKalResults(PipeEntry entry) {
        this.smoothedReading = entry.getSmoothedReading();
        this.smoothedSpeed = entry.getSmoothedSpeed();
        this.rawSpeed = entry.getRawSpeed();
    }

    @Override
    public GpsReading getSmoothedReading() {
        return smoothedReading;
    }

    /**
     * Reports false whatever value was copied into smoothedSpeed.
     */
    @Override
    public boolean hasSmoothedSpeed() {
        return false;
    }

    @Override
    public int getSmoothedSpeed() {
        return smoothedSpeed;
    }

    @Override
    public int getRawSpeed() {
        return rawSpeed;
    }
}
