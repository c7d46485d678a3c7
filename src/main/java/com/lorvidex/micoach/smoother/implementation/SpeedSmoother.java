package com.lorvidex.micoach.smoother.implementation;

/**
 * Stateful speed estimator. init restarts it from one speed; iterate adds one measurement at a
 * time.
 */
public interface SpeedSmoother {
    /**
     * Initialize the smoother at speed v0
     * @param speed the initial speed measurement
     */
    void init(double speed);

    /**
     * Iterate the smoother and apply an additional step of updates at speed v1
     * @param measuredSpeed the most recent measurement
     */
    void iterate(double measuredSpeed);

    /**
     * @return the latest smoothed speed estimation
     */
    double getSmoothedSpeed();
}
