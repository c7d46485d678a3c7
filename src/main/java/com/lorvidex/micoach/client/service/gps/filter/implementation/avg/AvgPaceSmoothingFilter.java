package com.lorvidex.micoach.client.service.gps.filter.implementation.avg;

import com.lorvidex.micoach.client.service.gps.filter.PaceSmootherInput;
import com.lorvidex.micoach.client.service.gps.filter.PaceSmoothingFilter;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

/**
 * Averaging pace smoothing filter. The current speed is the mean of the raw
 * speeds (mm/s) of the last AVG_WINDOW readings, reported in mph.
 */
public class AvgPaceSmoothingFilter implements PaceSmoothingFilter
{
    /** Number of readings averaged. */
    private static final int AVG_WINDOW = 5;
    
    /** Averages below this (mm/s) count as stopped. */
    private static final int STOPPED_SPEED = 250;
    
    /** Averages from this (mm/s) on are adequate for coaching. */
    private static final int COACHING_SPEED = 500;
    
    /** Readings less accurate than this (meters) are poor. */
    private static final float POOR_ACCURACY = 50f;
    
    /** Without a reading for this long the gps is low. */
    private static final long GPS_TIMEOUT_MS = 10000;
    
    private final TimeProvider timeProvider;
    
    private final int[] speeds = new int[AVG_WINDOW];
    
    private int count;
    
    private int next;
    
    private GpsReading lastReading;
    
    private long lastReadingTime;
    
    @Inject
    public AvgPaceSmoothingFilter(TimeProvider timeProvider)
    {
        this.timeProvider = timeProvider;
    }
    
    @Override
    public synchronized void reset()
    {
        count = 0;
        next = 0;
        lastReading = null;
        lastReadingTime = 0;
    }
    
    @Override
    public synchronized void submitForPaceSmoothing(PaceSmootherInput input)
    {
        speeds[next] = Math.max(0, input.getRawSpeed());
        next = (next + 1) % AVG_WINDOW;
        if (count < AVG_WINDOW)
        {
            count++;
        }
        lastReading = input.getGpsReading();
        lastReadingTime = timeProvider.now();
    }
    
    private int getAverageSpeed()
    {
        if (count == 0)
        {
            return 0;
        }
        long sum = 0;
        for (int i = 0; i < count; i++)
        {
            sum += speeds[i];
        }
        return (int) (sum / count);
    }
    
    @Override
    public synchronized float getCurrentSpeed()
    {
        return UtilsMath.thousandthMetersPerSecToMph(getAverageSpeed());
    }
    
    @Override
    public synchronized boolean isSpeedStopped()
    {
        return getAverageSpeed() < STOPPED_SPEED;
    }
    
    @Override
    public synchronized boolean isSpeedAdequateForCoaching()
    {
        return count == AVG_WINDOW && !isGpsLow() && getAverageSpeed() >= COACHING_SPEED;
    }
    
    @Override
    public synchronized boolean isGpsLow()
    {
        if (lastReading == null)
        {
            return false;
        }
        return timeProvider.now() - lastReadingTime > GPS_TIMEOUT_MS
            || lastReading.getAccuracy() > POOR_ACCURACY;
    }
}
