/*
 * Pairs a GpsReading with an integer raw speed for pace smoothing, either directly or from a
 * distance smoother's result.
 */
package com.lorvidex.micoach.client.service.gps.filter;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;

public class PaceSmootherInput
{
    private GpsReading gpsReading;
    
    private int rawSpeed;
    
    public PaceSmootherInput(GpsReading gpsReading, int rawSpeed)
    {
        this.gpsReading = gpsReading;
        this.rawSpeed = rawSpeed;
    }
    
    public GpsReading getGpsReading()
    {
        return gpsReading;
    }
    
    public int getRawSpeed()
    {
        return rawSpeed;
    }
    
    /**
     * Copies the result's smoothed reading and its integer raw speed; for SimpleSmootherResult
     * that speed is the float raw speed times 1000, rounded.
     */
    public static PaceSmootherInput fromDistanceSmootherResult(SmootherResult result)
    {
        return new PaceSmootherInput(result.getSmoothedReading(), result.getRawSpeed());
    }
}
