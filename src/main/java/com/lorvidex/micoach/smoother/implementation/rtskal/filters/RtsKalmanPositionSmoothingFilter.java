/*
 * Smooths positions with an RtsKalmanImpl. The first entry after construction or reset initializes
 * it from the raw latitude, longitude and altitude. Each later entry advances it by the entry's
 * period delta and takes the estimated latitude and longitude. Every processed entry gets a
 * smoothed reading copied from its raw reading, so fields the estimate does not set, including
 * altitude, stay raw.
 */
package com.lorvidex.micoach.smoother.implementation.rtskal.filters;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.smoother.implementation.Filter;
import com.lorvidex.micoach.smoother.implementation.rtskal.filters.distance.RtsKalmanImpl;
import com.lorvidex.micoach.smoother.implementation.vmkal.PipeEntry;
import com.google.inject.Inject;

public class RtsKalmanPositionSmoothingFilter implements Filter {

    private boolean initalized;

    private RtsKalmanImpl smootherImpl;

    @Inject
    public RtsKalmanPositionSmoothingFilter() {
        smootherImpl = new RtsKalmanImpl();
    }

    @Override
    public void reset() {
        // Only the flag is cleared; the next processed entry calls initialize on smootherImpl
        // again with that entry's raw position.
        initalized = false;
    }

    /**
     * Kalman position smoother implementation.
     *
     * @param entry New GPS data.
     * @param lastEntry Last GPS data.
     * @return Always true.
     */
    @Override
    public boolean process(PipeEntry entry, PipeEntry lastEntry) {

        entry.setSmoothedReading(GpsReading.copy(entry.getRawReading()));

        if (initalized) {
            processMiddlePoint(entry, lastEntry);
        } else {
            processFirstPoint(entry);
            // So the first point's smoothed reading is simply its raw position.
            initalized = true;
        }

        return true; // always accepted
    }

    private void processFirstPoint(PipeEntry entry) {
        smootherImpl.initialize(entry.getRawReading().getLatitude(),
                entry.getRawReading().getLongitude(),
                entry.getRawReading().getAltitude());
    }

    private void processMiddlePoint(PipeEntry entry, PipeEntry lastEntry) {

        smootherImpl.iterate(entry.getRawReading().getLatitude(),
                entry.getRawReading().getLongitude(),
                entry.getRawReading().getAltitude(),
                entry.getPeriodDelta());

        // Only indices 0 and 1 are taken from the estimate, as latitude and longitude in the order
        // they were passed to initialize and iterate.
        double[] estimation = smootherImpl.getEstimatedPosition();
        entry.getSmoothedReading().setLatitude(estimation[0]);
        entry.getSmoothedReading().setLongitude(estimation[1]);
    }
}
