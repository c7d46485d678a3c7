package com.lorvidex.micoach.client.service.gps.filter;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.smoother.implementation.nop.SpeedCalculation;

/**
 * Computes speed between each new reading and the one before it using SpeedCalculation.mph.
 */
public class SimpleSpeedCalculator implements SpeedCalculator
{
    private GpsReading previousReading;
    
    private float speed;
    
    @Override
    public void reset()
    {
    }
    
    @Override
    public void addGpsReading(GpsReading gpsReading)
    {
        // The first reading has no predecessor, so it only becomes the reference point and speed
        // stays 0.
        if (previousReading != null)
        {
            speed = SpeedCalculation.mph(previousReading, gpsReading);
        }
        
        previousReading = gpsReading;
    }
    
    @Override
    public float getSpeed()
    {
        return speed;
    }
    
}
