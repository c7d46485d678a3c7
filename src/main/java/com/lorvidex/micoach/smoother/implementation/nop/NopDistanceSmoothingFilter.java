/*
 * Passes each GPS reading on to the receiver unchanged, wrapped in a SimpleSmootherResult, with no
 * smoothing. setReceiver must be called before the first submission, because
 * submitForDistanceSmoothing calls the stored receiver directly.
 */
package com.lorvidex.micoach.smoother.implementation.nop;

import com.lorvidex.micoach.client.service.gps.filter.DistanceSmoothingFilter;
import com.lorvidex.micoach.client.service.gps.filter.SimpleSmootherResult;
import com.lorvidex.micoach.client.service.gps.filter.SmoothedReadingReceiver;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;

public class NopDistanceSmoothingFilter implements DistanceSmoothingFilter {

    private SmoothedReadingReceiver receiver;

    @Override
    public void setReceiver(SmoothedReadingReceiver distanceSmoothingFilterReceiver) {
        this.receiver = distanceSmoothingFilterReceiver;
    }

    @Override
    public void submitForDistanceSmoothing(GpsReading gpsReading) {
        receiver.acceptSmoothedReading(new SimpleSmootherResult(gpsReading));
    }

    /**
     * Nothing is kept between readings, so there is nothing to clear.
     */
    @Override
    public void reset() {
    }

}
