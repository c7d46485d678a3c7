/*
 * Smooths the raw speed of accepted entries with a one-dimensional Kalman smoother and tracks
 * whether the runner has stopped. The first entry with a positive time delta only seeds the
 * smoother and the stop handler, and it yields no estimate. Each later entry goes through the stop
 * handler. Stopped entries get zero speed and the previous position; running entries get the
 * Kalman output, or the handler's average speed right after a restart. reset only clears the
 * initialized flag, and the next first point seeds both parts again.
 */
package com.lorvidex.micoach.smoother.implementation.rtskal.filters;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.smoother.implementation.Filter;
import com.lorvidex.micoach.smoother.implementation.rtskal.Parameters;
import com.lorvidex.micoach.smoother.implementation.rtskal.filters.speed.OneDimensionalSpeedSmoother;
import com.lorvidex.micoach.smoother.implementation.rtskal.stophandling.SimpleStoppedStateHandler;
import com.lorvidex.micoach.smoother.implementation.rtskal.stophandling.StoppedState;
import com.lorvidex.micoach.smoother.implementation.rtskal.stophandling.StoppedStateHandler;
import com.lorvidex.micoach.smoother.implementation.vmkal.PipeEntry;
import com.google.inject.Inject;

public class DefaultKalmanSpeedSmoother implements Filter {

    private boolean initialized;

    private OneDimensionalSpeedSmoother speedSmootherImpl;

    private StoppedStateHandler stoppedStateHandler;

    @Inject
    public DefaultKalmanSpeedSmoother(OneDimensionalSpeedSmoother speedSmootherImpl, SimpleStoppedStateHandler stoppedStateHandler) {
        this.speedSmootherImpl = speedSmootherImpl;
        this.stoppedStateHandler = stoppedStateHandler;
    }

    @Override
    public void reset() {
        initialized = false;
    }

    @Override
    public boolean process(PipeEntry entry, PipeEntry lastEntry) {

        boolean retval = false;

        // Returns true for every point after initialization, which makes RtsKalSmoother broadcast
        // it. The seeding point returns false.
        if (this.initialized) {
            processMiddlePoint(entry, lastEntry);
            retval = true;
        } else {
            processFirstPoint(entry);
        }
        return retval;
    }

    /**
     * Initiates uninitiated one-dimensional Kalman filter.
     *
     * @param entry Input data.
     */
    private void processFirstPoint(PipeEntry entry) {

        // only if a positive time delta is supplied
        if (entry.getTimeDelta() > 0) {
            speedSmootherImpl.init(entry.getRawSpeed());
            // Puts the handler into POSSIBLE_START_RUNNING with
            // SAMPLE_LIMIT_REDUCED_FOR_FIRST_START, which Parameters sets to 2, where restarting
            // after a stop uses 5.
            stoppedStateHandler.stateTransition(StoppedState.POSSIBLE_START_RUNNING, Parameters.SAMPLE_LIMIT_REDUCED_FOR_FIRST_START);
            this.initialized = true;
        }
    }

    /**
     * Applies Kalman filter to smooth points. Additionally, routine performs testing of speed signal for stops. In case
     * of stop, lack of movement is forced by setting speed to zero and using last known GPS position as new positions -
     * zero movement.
     *
     * @param entry New Gps data.
     * @param lastEntry Last Gps data.
     */
    private void processMiddlePoint(PipeEntry entry, PipeEntry lastEntry) {

        StoppedState newState = stoppedStateHandler.submit(entry.getRawSpeed());
        // The state is stored on the entry so that RtsKalSmoother.isSpeedStopped can read it from
        // the last accepted entry.
        entry.setStoppedState(newState);

        if (newState.isStopped()) {
            setAsStopped(entry, lastEntry);
        } else {
            setAsRunning(entry);
        }
    }

    private void setAsRunning(PipeEntry entry) {
        if (!stoppedStateHandler.inStartedRunningState()) {
            // In ordinary running the smoother iterates and its output is truncated to int; for
            // example, 2999.8 becomes 2999.
            speedSmootherImpl.iterate(entry.getRawSpeed());
            entry.setSmoothedSpeed((int) speedSmootherImpl.getSmoothedSpeed());
        } else {
            // Right after a restart, the Kalman history from before the stop is dropped. The
            // handler's average restart speed becomes both this entry's speed and the smoother's
            // new start value. The handler then moves to RUNNING, so later entries iterate
            // normally.
            int restartSpeed = stoppedStateHandler.getAvgSpeedForRestart();
            entry.setSmoothedSpeed(restartSpeed);
            speedSmootherImpl.init(restartSpeed);
            stoppedStateHandler.stateTransition(StoppedState.RUNNING);
        }
    }

    private void setAsStopped(PipeEntry entry, PipeEntry lastEntry) {
        entry.setSmoothedSpeed(0);
        // The copy keeps everything else from the raw reading, while position, altitude and
        // accuracy are pinned to the previous smoothed reading, so lastEntry must already carry a
        // smoothed reading. Setting the reading here also makes RtsKalSmoother skip the position
        // filter for this entry.
        entry.setSmoothedReading(GpsReading.copy(entry.getRawReading()));
        entry.getSmoothedReading().setLatitude(lastEntry.getSmoothedReading().getLatitude());
        entry.getSmoothedReading().setLongitude(lastEntry.getSmoothedReading().getLongitude());
        entry.getSmoothedReading().setAltitude(lastEntry.getSmoothedReading().getAltitude());
        entry.getSmoothedReading().setAccuracy(lastEntry.getSmoothedReading().getAccuracy());
    }
}
