/*
 * Adapts a MinAverage over the last ten speeds to the SpeedSmoother interface: init clears the
 * window and seeds it with one speed, iterate adds a speed, and getSmoothedSpeed reads the trimmed
 * average.
 */
package com.lorvidex.micoach.smoother.implementation;

import com.lorvidex.micoach.smoother.implementation.calculations.MinAverage;

public class SimpleSpeedSmoother implements SpeedSmoother {
    private static final int MOVING_AVERAGE_WINDOW_SIZE = 10;
    private MinAverage minAverage;

    /**
     * c'tor
     */
    public SimpleSpeedSmoother() {
        minAverage = new MinAverage(MOVING_AVERAGE_WINDOW_SIZE);
    }

    @Override
    public void init(double speed) {
        minAverage.reset();
        minAverage.add(speed);
    }

    @Override
    public void iterate(double measuredSpeed) {
        minAverage.add(measuredSpeed);
    }

    @Override
    public double getSmoothedSpeed() {
        return minAverage.get();
    }
}
