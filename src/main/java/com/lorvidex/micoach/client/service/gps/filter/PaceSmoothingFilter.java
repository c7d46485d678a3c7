package com.lorvidex.micoach.client.service.gps.filter;

/**
 * Interface to a Pace Smoothing Filter. A Pace Smoothing Filter receives GPS
 * readings smoothed by a distance filter and calculates the most reliable
 * values for current speed and whether gps quality is poor regarding pace
 * information.
 * 
 */
public interface PaceSmoothingFilter
{
    /**
     * clears all data from the speed smoothing filter, as if it was just
     * instantiated
     */
    void reset();
    
    /**
     * takes a distance-smoothed reading and extracts pace information
     * 
     * @param input
     *            - input containing gps reading that had it path smoothed and
     *            contains the current speed calculated from raw gps points
     */
    void submitForPaceSmoothing(PaceSmootherInput input);
    
    /**
     * Gets the current speed reported as a result of a distance smoothing,
     * pace-smoothing and stopped determination process.
     * 
     * @return the current speed - see isSpeedStopped()
     */
    float getCurrentSpeed();
    
    /**
     * Tells whether getCurrentSpeed() is to be taken as stopped, since that getter's documentation
     * points here.
     */
    boolean isSpeedStopped();
    
    /**
     * Answers whether the current speed suffices for coaching, separately from the stopped test.
     */
    boolean isSpeedAdequateForCoaching();
    
    /**
     * Determines if the gps quality is currently poor at all times. Notice that
     * this is not specific to pace smoothing, but a more general poor quality
     * signal from gps subsystem.
     * 
     */
    boolean isGpsLow();
    
}
