package com.lorvidex.micoach.smoother.implementation.vmkal;

import com.lorvidex.micoach.client.service.gps.filter.SmoothedReadingReceiver;
import com.lorvidex.micoach.smoother.implementation.Filter;
import com.lorvidex.micoach.smoother.implementation.rtskal.stophandling.StoppedState;
import com.lorvidex.micoach.smoother.implementation.rtskal.filters.DefaultKalmanSpeedSmoother;
import com.lorvidex.micoach.smoother.implementation.rtskal.filters.GpsReadingPreprocessor;
import com.lorvidex.micoach.smoother.implementation.rtskal.filters.RtsKalmanPositionSmoothingFilter;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Top level VmKal filter
 * 
 */
public class VmKalSmoother
{

    /**
     * getCurrentSpeed multiplies the stored smoothed speed by this factor.
     */
    private static final float RESULTS_TO_MPH = 0.0022369362F;

    /** Empty entry */
    public static final PipeEntry EMPTY = new PipeEntry();

    private static final Logger LOGGER = LoggerFactory.getLogger(VmKalSmoother.class);
    /**
     * This is EMPTY after reset and otherwise the last accepted entry. Rejected entries never
     * replace it.
     */
    private PipeEntry lastPipeEntry;
    private Filter preprocessor;
    private Filter speedSmoother;
    private Filter positionSmoother;

    /**
     * 
     * @param preProcessor filter that does statistical preprocessing
     * @param speedSmoother filter that yields smoothed speed
     * @param positionSmoother filter that yields smoothed position
     */
    @Inject
    public VmKalSmoother(GpsReadingPreprocessor preProcessor, DefaultKalmanSpeedSmoother speedSmoother,
            RtsKalmanPositionSmoothingFilter positionSmoother)
    {
        super();
        this.preprocessor = preProcessor;
        this.speedSmoother = speedSmoother;
        this.positionSmoother = positionSmoother;
        // Resetting here means lastPipeEntry is never null and all three filters start from a
        // fresh state.
        reset();
    }

    /**
     * Reset the smoother
     */
    public void reset()
    {
        lastPipeEntry = EMPTY;
        preprocessor.reset();
        speedSmoother.reset();
        positionSmoother.reset();
    }

    /**
     * Submit a reading to the smoother
     * 
     * @param entry the GPS reading
     * @param smoothedReadingReceiver output callback handle
     */
    public void submit(PipeEntry entry, SmoothedReadingReceiver smoothedReadingReceiver)
    {
        // Right after a reset, the preprocessor gets EMPTY as the previous entry.
        boolean valid = preprocessor.process(entry, lastPipeEntry);

        if (valid)
        {
            // the first accepted entry serves as its own predecessor
            if (EMPTY.equals(lastPipeEntry))
            {
                lastPipeEntry = entry;
            }

            processEntry(entry, smoothedReadingReceiver);

            // Updated only after processing, because the stages read lastPipeEntry as the previous
            // entry.
            lastPipeEntry = entry;
        }
        // Logged whether the entry was accepted or rejected.
        LOGGER.debug("Processed entry {}", entry);
    }

    private void processEntry(PipeEntry entry, SmoothedReadingReceiver smoothedReadingReceiver)
    {

        // submit for all speed smoothing
        boolean success = submitForSpeedSmoothing(entry);
        // Position smoothing still runs when the speed stage has no estimate yet.
        submitForRouteSmoothing(entry);
        if (success)
        {
            entry.setDebugMessage("Broadcasted");
            // The receiver gets a snapshot only after the speed stage reports success.
            smoothedReadingReceiver.acceptSmoothedReading(new VmKalResults(entry));
        }
        else
        {
            entry.setDebugMessage("Accepted, no estimation yet");
        }

    }

    private boolean submitForSpeedSmoothing(PipeEntry entry)
    {
        return speedSmoother.process(entry, lastPipeEntry);
    }

    private void submitForRouteSmoothing(PipeEntry entry)
    {
        // Skipped if an earlier stage has already filled in the smoothed reading.
        if (entry.getSmoothedReading() == null)
        {
            positionSmoother.process(entry, lastPipeEntry);
        }
    }

    /**
     * Returns the current smoothed speed converted to mph.
     * @return the speed as a float
     */
    public float getCurrentSpeed()
    {
        // Reads the last accepted entry. After a reset this is EMPTY, so the result is 0.
        return lastPipeEntry.getSmoothedSpeed() * RESULTS_TO_MPH;
    }

    /**
     * @return whether the last entry's stopped state counts as stopped
     */
    public boolean isSpeedStopped()
    {
        StoppedState stoppedState = lastPipeEntry.getStoppedState();
        // A null state, including EMPTY after a reset, counts as not stopped.
        return (stoppedState == null) ? false : stoppedState.isStopped();
    }
}
