/*
 * Runs each GPS entry through three stages in order. The preprocessor decides whether the entry is
 * accepted. The speed smoother then sets speed and stop state. The position smoother fills in a
 * smoothed position only when the speed stage has not already set one. lastPipeEntry holds the
 * most recently accepted entry and is passed to every stage as the previous point; rejected
 * entries never replace it. Results reach the receiver only once the speed smoother reports an
 * estimate.
 */
package com.lorvidex.micoach.smoother.implementation.rtskal;

import com.lorvidex.micoach.client.service.gps.filter.SmoothedReadingReceiver;
import com.lorvidex.micoach.smoother.implementation.Filter;
import com.lorvidex.micoach.smoother.implementation.rtskal.filters.DefaultKalmanSpeedSmoother;
import com.lorvidex.micoach.smoother.implementation.rtskal.filters.GpsReadingPreprocessor;
import com.lorvidex.micoach.smoother.implementation.rtskal.filters.RtsKalmanPositionSmoothingFilter;
import com.lorvidex.micoach.smoother.implementation.rtskal.stophandling.StoppedState;
import com.lorvidex.micoach.smoother.implementation.vmkal.PipeEntry;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RtsKalSmoother {

    /**
     * Marks that there is no previous entry. The preprocessor accepts the first point after reset
     * without further checks when it sees this marker.
     */
    public static final PipeEntry EMPTY = new PipeEntry();
    private static final Logger LOGGER = LoggerFactory.getLogger(RtsKalSmoother.class);
    /**
     * Transform smoothed speed in mm/s to displayed speed in miles/hour.
     */
    private static final float RESULTS_TO_MPH = 0.0022369362f;

    private PipeEntry lastPipeEntry;

    private Filter preprocessor;

    private Filter speedSmoother;

    private Filter positionSmoother;

    @Inject
    public RtsKalSmoother(GpsReadingPreprocessor preprocessor, DefaultKalmanSpeedSmoother speedSmoother,
            RtsKalmanPositionSmoothingFilter positionSmoother) {

        this.preprocessor = preprocessor;
        this.speedSmoother = speedSmoother;
        this.positionSmoother = positionSmoother;

        reset();
    }

    public void reset() {
        lastPipeEntry = EMPTY;
        preprocessor.reset();
        speedSmoother.reset();
        positionSmoother.reset();
    }

    public void submit(PipeEntry entry, SmoothedReadingReceiver receiver) {
        boolean preprocessed = preprocessor.process(entry, lastPipeEntry);

        if (preprocessed) {
            // On the first accepted entry after reset, the entry becomes its own predecessor, so
            // the later stages never receive the EMPTY marker as lastEntry.
            if (EMPTY.equals(lastPipeEntry)) {
                lastPipeEntry = entry;
            }
            processEntry(entry, receiver);
            lastPipeEntry = entry;
        }

        LOGGER.debug("Processed entry {}", entry);
    }

    private void processEntry(PipeEntry entry, SmoothedReadingReceiver receiver) {
        // Speed smoothing must run first. A stopped entry already has its smoothed reading pinned
        // to the previous position, and that makes submitForRouteSmoothing skip the position
        // filter.
        boolean hasSpeedEstimation = submitForSpeedSmoothing(entry);
        submitForRouteSmoothing(entry);

        if (hasSpeedEstimation) {
            entry.setDebugMessage("Broadcasted");
            receiver.acceptSmoothedReading(new RtsKalResults(entry));
        }
        else {
            entry.setDebugMessage("Accepted, no estimation yet");
        }
    }

    private boolean submitForSpeedSmoothing(PipeEntry entry) {
        return speedSmoother.process(entry, lastPipeEntry);
    }

    private void submitForRouteSmoothing(PipeEntry entry) {
        if (entry.getSmoothedReading() == null) {
            positionSmoother.process(entry, lastPipeEntry);
        }
    }

    public float getCurrentSpeed() {
        // Example: a smoothed speed of 3000 mm/s becomes about 6.71 mph.
        return lastPipeEntry.getSmoothedSpeed() * RESULTS_TO_MPH;
    }

    public boolean isSpeedStopped() {
        StoppedState state = lastPipeEntry.getStoppedState();
        // The first point after reset gets no stopped state, so until a later point sets one the
        // state is null and reads as not stopped.
        return (state != null && state.isStopped());
    }

}
