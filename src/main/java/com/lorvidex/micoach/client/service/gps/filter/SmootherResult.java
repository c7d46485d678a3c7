package com.lorvidex.micoach.client.service.gps.filter;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;

/**
 * Speeds are ints. SimpleSmootherResult derives getRawSpeed() as its float speed times 1000,
 * rounded, and never has a smoothed speed.
 */
public interface SmootherResult
{
    /**
     * Gets the GPS reading that is a result of a PATH smoothing and which
     * lat/long may be altered by the smoothing process
     */
    GpsReading getSmoothedReading();
    
    /**
     * Determines if there is a valid smoothed speed available when
     * getSmoothedSpeed() is called
     * 
     * @return - if there is no smoothed speed yet (due to internal lag), may
     *         return false
     */
    boolean hasSmoothedSpeed();
    
    /**
     * Gets the current GPS speed, which is a result of the distance filter (but
     * NOT of the pace smoothing filter). The value has lag as a result of the
     * smoothing process across several GPS points
     */
    int getSmoothedSpeed();
    
    /**
     * Gets the speed reported by the raw (not smoothed) GPS reading
     * 
     */
    int getRawSpeed();
}
