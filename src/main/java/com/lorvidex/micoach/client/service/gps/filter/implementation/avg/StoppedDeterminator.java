package com.lorvidex.micoach.client.service.gps.filter.implementation.avg;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Follows the speeds and readings seen by the averaging distance filter and
 * determines whether the athlete has stopped: a speed below STOPPED_SPEED_MPH,
 * or no movement between readings for STOPPED_TIME_MS.
 */
public class StoppedDeterminator
{
    private static final Logger LOGGER = LoggerFactory.getLogger(StoppedDeterminator.class);
    
    /** Speeds below this (mph, about 0.25 m/s) count as stopped. */
    private static final float STOPPED_SPEED_MPH = 0.56f;
    
    /** Readings at the same position for this long mean stopped. */
    private static final long STOPPED_TIME_MS = 5000;
    
    private float currentSpeed;
    
    private GpsReading lastMovingReading;
    
    private boolean stopped;
    
    public synchronized void reset()
    {
        currentSpeed = 0;
        lastMovingReading = null;
        stopped = false;
    }
    
    /**
     * Reports the speed (mph) last calculated from the raw readings.
     */
    public synchronized void reportCurrentSpeed(float speed)
    {
        currentSpeed = speed;
        update(currentSpeed < STOPPED_SPEED_MPH);
    }
    
    /**
     * Reports the next raw GPS reading.
     */
    public synchronized void reportNextGPSReading(GpsReading reading)
    {
        if (lastMovingReading == null
            || lastMovingReading.getLatitude() != reading.getLatitude()
            || lastMovingReading.getLongitude() != reading.getLongitude())
        {
            lastMovingReading = reading;
            if (stopped && currentSpeed >= STOPPED_SPEED_MPH)
            {
                update(false);
            }
        }
        else if (reading.getTimestamp() - lastMovingReading.getTimestamp() >= STOPPED_TIME_MS)
        {
            update(true);
        }
    }
    
    private void update(boolean nowStopped)
    {
        if (nowStopped != stopped)
        {
            stopped = nowStopped;
            LOGGER.debug("stopped state changed: {}", stopped);
        }
    }
}
