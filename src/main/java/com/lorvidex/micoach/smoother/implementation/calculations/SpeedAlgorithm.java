package com.lorvidex.micoach.smoother.implementation.calculations;

/**
 * Smoothing/averaging functions for speed.
 * 
 */
public interface SpeedAlgorithm {
    /**
     * Adds a new speed to the smoothing/averaging queue and updates the calculations.
     */
    void add(double speed);

    /**
     * @return The averaged speed.
     */
    double get();

    /**
     * Reset the smoothing/averaging queue.
     */
    void reset();
}
