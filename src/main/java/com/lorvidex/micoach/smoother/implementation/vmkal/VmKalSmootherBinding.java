/*
 * Adapts VmKalSmoother to the distance and pace smoothing interfaces by wrapping each GPS reading
 * in a new PipeEntry and passing it on with the stored receiver. Speed and stop queries are
 * forwarded, and the deprecated pace calls give fixed answers. setReceiver should come before the
 * first submission, because VmKalSmoother calls the stored receiver whenever speed smoothing
 * succeeds.
 */
package com.lorvidex.micoach.smoother.implementation.vmkal;

import com.lorvidex.micoach.client.service.gps.filter.DistanceSmoothingFilter;
import com.lorvidex.micoach.client.service.gps.filter.PaceSmootherInput;
import com.lorvidex.micoach.client.service.gps.filter.PaceSmoothingFilter;
import com.lorvidex.micoach.client.service.gps.filter.SmoothedReadingReceiver;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.google.inject.Inject;
import com.google.inject.Singleton;

/**
 * Implements {@link DistanceSmoothingFilter} and {@link PaceSmoothingFilter} using {@link VmKalSmoother}
 * 
 */
@Singleton
public class VmKalSmootherBinding implements DistanceSmoothingFilter, PaceSmoothingFilter
{
    private VmKalSmoother vmaxKal;
    private SmoothedReadingReceiver receiver;

    /**
     * Construct new smoother binding
     * 
     * @param vmaxKal the smoother
     */
    @Inject
    public VmKalSmootherBinding(VmKalSmoother vmaxKal)
    {
        super();
        this.vmaxKal = vmaxKal;
    }

    @Override
    public void setReceiver(SmoothedReadingReceiver receiver)
    {
        this.receiver = receiver;
    }

    @Override
    public void submitForDistanceSmoothing(GpsReading reading)
    {
        // A null reading fails here with IllegalArgumentException before any filter sees it.
        nullCheck(reading);
        vmaxKal.submit(new PipeEntry(reading), receiver);
    }

    private void nullCheck(GpsReading reading)
    {
        if (reading == null)
        {
            throw new IllegalArgumentException("Null reading provided.");
        }
    }

    @Override
    public void reset()
    {
        // Clears the last entry and resets all three filters, but keeps the stored receiver.
        vmaxKal.reset();
    }

    @Override
    @Deprecated
    public boolean isGpsLow()
    {
        // never reports low GPS
        return false;
    }

    @Override
    public float getCurrentSpeed()
    {
        // Miles per hour, derived from the smoothed speed of the last accepted entry.
        return vmaxKal.getCurrentSpeed();
    }

    @Override
    public boolean isSpeedStopped()
    {
        return vmaxKal.isSpeedStopped();
    }

    @Override
    @Deprecated
    public void submitForPaceSmoothing(PaceSmootherInput paceSmootherInput)
    {
        // intentional noop
    }

    @Override
    @Deprecated
    public boolean isSpeedAdequateForCoaching()
    {
        return true;
    }

}
