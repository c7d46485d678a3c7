/*
 * Wraps one GpsReading from the path-smoothing pipe together with the raw speed of its unsmoothed
 * reading.
 */
package com.lorvidex.micoach.client.service.gps.filter;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;

public class SimpleSmootherResult implements SmootherResult
{
    private static final float MILLIMETER_PER_SECOND = 1000;
    
    private GpsReading smoothedReading;
    
    private float rawSpeed;
    
    public SimpleSmootherResult(GpsReading smoothedReading)
    {
        this.smoothedReading = smoothedReading;
    }
    
    public void setRawSpeed(float rawSpeed)
    {
        this.rawSpeed = rawSpeed;
    }
    
    @Override
    public GpsReading getSmoothedReading()
    {
        return smoothedReading;
    }
    
    @Override
    public boolean hasSmoothedSpeed()
    {
        // Always false, so the 0 from getSmoothedSpeed is not a real speed.
        return false;
    }
    
    @Override
    public int getSmoothedSpeed()
    {
        return 0;
    }
    
    @Override
    public int getRawSpeed()
    {
        // Scales by 1000 and rounds to int, for example 2.5f becomes 2500; if setRawSpeed was
        // never called this is 0.
        return Math.round(rawSpeed * MILLIMETER_PER_SECOND);
    }
}
