package com.lorvidex.micoach.smoother.implementation.vmkal;

import com.lorvidex.micoach.client.service.gps.filter.SmootherResult;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;

/**
 * Wrapper class for development SmootherResult.
 * 
 */
public class VmKalResults implements SmootherResult
{
    private GpsReading smoothedReading;
    private int smoothedSpeed;
    private int rawSpeed;

    /**
     * Create a new VmKalResults having copied the values from the specified reading
     * 
     * @param entry the pipe entry from which to copy data
     */
    public VmKalResults(PipeEntry entry)
    {
        // The values are taken at construction, so later setter calls on the entry are not seen.
        // The GpsReading reference is shared, not copied.
        this.smoothedReading = entry.getSmoothedReading();
        this.smoothedSpeed = entry.getSmoothedSpeed();
        this.rawSpeed = entry.getRawSpeed();
    }

    @Override
    public GpsReading getSmoothedReading()
    {
        return smoothedReading;
    }

    @Override
    public boolean hasSmoothedSpeed()
    {
        // Always true. The speed is whatever the entry held when this result was built.
        return true;
    }

    @Override
    public int getSmoothedSpeed()
    {
        return smoothedSpeed;
    }
    
    /**
     * Get raw speed
     * @return speed calculated from raw data
     */
    @Override
    public int getRawSpeed() {
        return rawSpeed;
    }
}
