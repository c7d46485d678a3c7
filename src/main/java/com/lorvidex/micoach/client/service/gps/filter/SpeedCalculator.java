package com.lorvidex.micoach.client.service.gps.filter;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;

/**
 * 
 * Calculates the current speed from consecutive GPS readings.
 * 
 */
public interface SpeedCalculator
{
    /**
     * clears all data from the speed calculator (equivalent to a freshly
     * instantiated object)
     */
    void reset();
    
    /**
     * Updates the speed calculator with new GPS data
     */
    void addGpsReading(GpsReading gpsReading);
    
    /**
     * Get last computed speed
     */
    float getSpeed();
}
