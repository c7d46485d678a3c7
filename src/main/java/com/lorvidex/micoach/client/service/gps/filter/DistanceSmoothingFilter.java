package com.lorvidex.micoach.client.service.gps.filter;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;

/**
 * Interface to a Distance (path) Smoothing Filter. Raw GPS readings are
 * submitted one by one; the smoothed readings are handed to the receiver set
 * with setReceiver(), possibly with some lag.
 */
public interface DistanceSmoothingFilter
{
    /**
     * clears all data from the filter, flushing what is still pending to the
     * receiver
     */
    void reset();
    
    /**
     * takes a raw GPS reading for path smoothing
     */
    void submitForDistanceSmoothing(GpsReading rawReading);
    
    /**
     * sets the receiver of the smoothed readings
     */
    void setReceiver(SmoothedReadingReceiver receiver);
}
