/*
 * Adapts RtsKalSmoother to both the distance and the pace filter interfaces, so one singleton
 * serves both roles. Each distance submission is wrapped in a new PipeEntry and pushed through the
 * pipeline along with the stored receiver. The speed queries read the pipeline's last accepted
 * entry. The pace input and GPS quality methods are inert and return fixed answers.
 */
package com.lorvidex.micoach.smoother.implementation.rtskal;

import com.lorvidex.micoach.client.service.gps.filter.DistanceSmoothingFilter;
import com.lorvidex.micoach.client.service.gps.filter.PaceSmootherInput;
import com.lorvidex.micoach.client.service.gps.filter.PaceSmoothingFilter;
import com.lorvidex.micoach.client.service.gps.filter.SmoothedReadingReceiver;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.smoother.implementation.vmkal.PipeEntry;
import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class RtsKalSmootherBinding implements DistanceSmoothingFilter, PaceSmoothingFilter {

    private SmoothedReadingReceiver receiver;

    private RtsKalSmoother rtsKal;

    @Inject
    public RtsKalSmootherBinding(RtsKalSmoother smoother) {

        this.rtsKal = smoother;
    }

    @Override
    public void setReceiver(SmoothedReadingReceiver distanceSmoothingFilterReceiver) {
        // Must be set before readings are submitted, because each submit hands this receiver to
        // the pipeline, which calls it when a result is ready.
        this.receiver = distanceSmoothingFilterReceiver;
    }

    @Override
    public void submitForDistanceSmoothing(GpsReading gpsReading) {
        nullCheck(gpsReading);
        rtsKal.submit(new PipeEntry(gpsReading), receiver);
    }

    private void nullCheck(GpsReading gpsReading) {
        if (gpsReading == null) {
            throw new IllegalArgumentException("Null reading provided.");
        }

    }

    @Override
    public void reset() {
        rtsKal.reset();
    }

    @Override
    public float getCurrentSpeed() {
        return rtsKal.getCurrentSpeed();
    }

    @Override
    public boolean isSpeedStopped() {
        return rtsKal.isSpeedStopped();
    }

    //Unused methods
    @Override
    @Deprecated
    public void submitForPaceSmoothing(PaceSmootherInput paceSmootherInput) {
    }

    /**
     * Fixed at false, since GPS quality is not tracked here.
     */
    @Override
    @Deprecated
    public boolean isGpsLow() {
        return false;
    }

    @Override
    @Deprecated
    public boolean isSpeedAdequateForCoaching() {
        return true;
    }
}
