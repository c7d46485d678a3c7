/*
 * Turns each GPS reading into a PipeEntry with its speed in millimeters per second and smooths
 * that speed for pace coaching. Each submit pairs the new entry with the previous one.
 * Time.calculate fills the time delta, and the first pair with a positive delta seeds the
 * SpeedSmoother. Later pairs ask the stopped-state handler for a state and then either iterate the
 * smoother or re-seed it with the handler's restart speed. lastPipeEntry is the only link between
 * calls and also backs the stopped and coaching queries.
 */
package com.lorvidex.micoach.smoother.implementation;

import com.lorvidex.micoach.client.service.gps.filter.PaceSmootherInput;
import com.lorvidex.micoach.client.service.gps.filter.PaceSmoothingFilter;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.smoother.implementation.calculations.Time;
import com.lorvidex.micoach.smoother.implementation.rtskal.stophandling.SimpleStoppedStateHandler;
import com.lorvidex.micoach.smoother.implementation.rtskal.stophandling.StoppedState;
import com.lorvidex.micoach.smoother.implementation.rtskal.stophandling.StoppedStateHandler;
import com.lorvidex.micoach.smoother.implementation.vmkal.PipeEntry;
import com.google.inject.Inject;

public class DefaultSpeedSmootherFilter implements PaceSmoothingFilter {

    /**
     * Scales GPS speed from meters per second to millimeters per second, so 2.5 m/s becomes 2500.
     */
    private static final float M_PER_SEC_TO_MM_PER_SECOND = 1000f;
    // converts millimeters per second to miles per hour
    private static final float RESULTS_TO_MPH = 0.0022369362f;
    private SpeedSmoother speedSmootherImpl;

    /**
     * Holds the previous entry, or EMPTY when no reading has arrived since the last reset; a new
     * reading is only timed and processed when this is not EMPTY.
     */
    private PipeEntry lastPipeEntry;
    /**
     * Set once the first pair with a positive time delta seeds the smoother; nothing in this class
     * clears it.
     */
    private boolean initialized;
    private static final PipeEntry EMPTY = new PipeEntry();
    private StoppedStateHandler stoppedStateHandler;

    /**
     * @param speedSmootherImpl abstract speed smoother
     * @param stoppedStateHandler handler deciding whether the user is stopped
     */
    @Inject
    public DefaultSpeedSmootherFilter(SpeedSmoother speedSmootherImpl,
            SimpleStoppedStateHandler stoppedStateHandler) {
        this.speedSmootherImpl = speedSmootherImpl;

        this.stoppedStateHandler = stoppedStateHandler;
        // Needs stoppedStateHandler assigned first, since reset calls it.
        reset();
    }

    @Override
    public void submitForPaceSmoothing(PaceSmootherInput paceSmootherInput) {
        GpsReading gpsReading = paceSmootherInput.getGpsReading();

        PipeEntry pipeEntry = new PipeEntry(gpsReading);
        pipeEntry.setRawSpeed(Math.round(gpsReading.getSpeed() * M_PER_SEC_TO_MM_PER_SECOND));
        if (!lastPipeEntry.equals(EMPTY)) {
            // Must run before processPoints, which reads the time delta stored here; a reading
            // with an equal or earlier timestamp gets a delta of 0.
            Time.calculate(pipeEntry, lastPipeEntry);
            processPoints(pipeEntry);
        }
        // Runs for every reading, including the first, before the entry becomes lastPipeEntry, so
        // the next call can read its smoothed reading.
        setPipeEntry(pipeEntry, lastPipeEntry);
        lastPipeEntry = pipeEntry;
    }

    private void processPoints(PipeEntry pipeEntry) {
        if (!initialized) {
            processFirstPoint(pipeEntry);
        } else {
            processMiddlePoint(pipeEntry);
        }
    }

    private void processFirstPoint(PipeEntry entry) {
        // A zero time delta leaves initialized false, so the next reading tries again to seed the
        // smoother.
        if (entry.getTimeDelta() > 0) {
            speedSmootherImpl.init(entry.getRawSpeed());
            stoppedStateHandler.stateTransition(StoppedState.POSSIBLE_START_RUNNING);
            initialized = true;
        }
    }

    private void processMiddlePoint(PipeEntry entry) {
        StoppedState newState = stoppedStateHandler.submit(entry.getRawSpeed());

        entry.setStoppedState(newState);
        if (newState.isStopped()) {
            speedSmootherImpl.iterate(entry.getRawSpeed());
            entry.setSmoothedSpeed((int) speedSmootherImpl.getSmoothedSpeed());
        } else {
            setAsRunning(entry);
        }
    }

    private void setAsRunning(PipeEntry entry) {
        if (!stoppedStateHandler.inStartedRunningState()) {
            speedSmootherImpl.iterate(entry.getRawSpeed());
            entry.setSmoothedSpeed((int) speedSmootherImpl.getSmoothedSpeed());
        } else {
            // In the handler's started-running state, the smoother is re-seeded with the restart
            // speed instead of the raw speed. The handler then moves to RUNNING, so later points
            // iterate normally.
            int restartSpeed = stoppedStateHandler.getAvgSpeedForRestart();
            entry.setSmoothedSpeed(restartSpeed);
            speedSmootherImpl.init(restartSpeed);
            stoppedStateHandler.stateTransition(StoppedState.RUNNING);
        }
    }

    @Override
    public float getCurrentSpeed() {
        // For example, a smoothed 1000 mm/s gives about 2.24 mph.
        return (float) (RESULTS_TO_MPH * speedSmootherImpl.getSmoothedSpeed());
    }

    @Override
    public void reset() {
        lastPipeEntry = EMPTY;
        stoppedStateHandler.stateTransition(StoppedState.POSSIBLE_START_RUNNING, 2);
    }

    @Override
    public boolean isGpsLow() {
        /**
         * We never report GPS as low.
         */
        return false;
    }

    @Override
    public boolean isSpeedStopped() {
        StoppedState state = lastPipeEntry.getStoppedState();
        // A null state counts as not stopped.
        return state != null && state.isStopped();
    }

    @Override
    public boolean isSpeedAdequateForCoaching() {
        return ! isSpeedStopped();
    }

    private void setPipeEntry(PipeEntry entry, PipeEntry lastEntry) {
        entry.setSmoothedReading(GpsReading.copy(entry.getRawReading()));
        // Carries the previous entry's smoothed position, altitude and accuracy forward instead of
        // the raw ones. It also replaces any speed set during processing with the smoother's
        // rounded value.
        if (lastEntry.getSmoothedReading() != null) {
            entry.getSmoothedReading().setLatitude(lastEntry.getSmoothedReading().getLatitude());
            entry.getSmoothedReading().setLongitude(lastEntry.getSmoothedReading().getLongitude());
            entry.getSmoothedReading().setAltitude(lastEntry.getSmoothedReading().getAltitude());
            entry.getSmoothedReading().setAccuracy(lastEntry.getSmoothedReading().getAccuracy());
            entry.setSmoothedSpeed((int) Math.round(speedSmootherImpl.getSmoothedSpeed()));
        }
    }
}
