package com.lorvidex.micoach.client.service.gps.filter;

/**
 * Provides methods to receive smoothed values after Path filtering
 * 
 */

public interface SmoothedReadingReceiver
{
    /**
     * AvgDistSmoothingFilter calls this once for each reading flushed from its pipe.
     */
    void acceptSmoothedReading(SmootherResult smootherResult);
    
    SmootherResult getAvailableSmoothedReading();
    
    void reset();
}
