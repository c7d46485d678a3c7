/*
 * Adds a separate stop detector to the average-based pace filter. Every submission feeds the raw
 * speed to the AvgStoppedStateHandler and the full input to AvgPaceSmoothingFilter. The reported
 * speed is forced to zero while the handler says stopped. The handler starts in
 * POSSIBLE_START_RUNNING and returns to it on reset.
 */
package com.lorvidex.micoach.smoother.implementation.rtskal.filters;

import com.lorvidex.micoach.client.service.gps.filter.PaceSmootherInput;
import com.lorvidex.micoach.client.service.gps.filter.PaceSmoothingFilter;
import com.lorvidex.micoach.client.service.gps.filter.implementation.avg.AvgPaceSmoothingFilter;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.smoother.implementation.rtskal.stophandling.AvgStoppedStateHandler;
import com.lorvidex.micoach.smoother.implementation.rtskal.stophandling.StoppedState;
import com.google.inject.Inject;

public class AvgPaceSmoothingFilterWithStopHandling implements PaceSmoothingFilter {

    private int rawSpeed;

    private AvgPaceSmoothingFilter avgPaceSmoothingFilter;

    private AvgStoppedStateHandler stoppedStateHandler;

    @Inject
    public AvgPaceSmoothingFilterWithStopHandling(TimeProvider timeProvider) {
        avgPaceSmoothingFilter = new AvgPaceSmoothingFilter(timeProvider);

        stoppedStateHandler = new AvgStoppedStateHandler();
        stoppedStateHandler.setState(StoppedState.POSSIBLE_START_RUNNING);
    }

    @Override
    public synchronized void submitForPaceSmoothing(PaceSmootherInput paceSmootherInput) {
        rawSpeed = paceSmootherInput.getRawSpeed();
        //Always submit for stop handling.
        stoppedStateHandler.submit(rawSpeed);
        avgPaceSmoothingFilter.submitForPaceSmoothing(paceSmootherInput);
    }

    @Override
    public float getCurrentSpeed() {
        // The handler overrides the average: a stopped state reports 0 even while the averaged
        // speed is still positive.
        return stoppedStateHandler.isStopped() ? 0.0f : avgPaceSmoothingFilter.getCurrentSpeed();
    }

    @Override
    public void reset() {
        avgPaceSmoothingFilter.reset();
        // Both parts must be reset together, or a stale stopped state would keep forcing the speed
        // to 0 after a new start.
        stoppedStateHandler.setState(StoppedState.POSSIBLE_START_RUNNING);
    }

    @Override
    public boolean isGpsLow() {
        return avgPaceSmoothingFilter.isGpsLow();
    }

    @Override
    public boolean isSpeedStopped() {
        // Either detector alone is enough to count as stopped.
        return stoppedStateHandler.isStopped() || avgPaceSmoothingFilter.isSpeedStopped();
    }

    @Override
    public boolean isSpeedAdequateForCoaching() {
        // Delegates only to the average filter, so this can be true while the stop handler makes
        // isSpeedStopped true.
        return avgPaceSmoothingFilter.isSpeedAdequateForCoaching();
    }
}
