package com.lorvidex.micoach.smoother.implementation.rtskal.filters;

import com.lorvidex.micoach.smoother.implementation.Filter;
import com.lorvidex.micoach.smoother.implementation.calculations.Acceleration;
import com.lorvidex.micoach.smoother.implementation.calculations.Speed;
import com.lorvidex.micoach.smoother.implementation.calculations.Time;
import com.lorvidex.micoach.smoother.implementation.rtskal.Parameters;
import com.lorvidex.micoach.smoother.implementation.rtskal.RtsKalSmoother;
import com.lorvidex.micoach.smoother.implementation.vmkal.PipeEntry;

/**
 * Real-time filter of GPS data.
 */
public class GpsReadingPreprocessor implements Filter {

    /**
     * When false, every reading that passes the accuracy and period checks is accepted regardless
     * of acceleration.
     */
    private static final boolean USE_VMAX_FILTER = true;

    @Override
    public void reset() {
    }

    @Override
    public boolean process(PipeEntry entry, PipeEntry lastEntry) {

        boolean acceptPoint = false;

        if (checkForAccuracy(entry)) {
            // The first reading after reset skips the period and acceleration checks and gets no
            // raw speed here.
            if (RtsKalSmoother.EMPTY.equals(lastEntry)) {
                // if first point after reset
                acceptPoint = true;
            } else if (checkForDeltaPeriod(entry, lastEntry)) {
                // Raw speed must be set before the acceleration check, which compares it with the
                // previous entry's.
                Speed.calculateRaw(entry, lastEntry);

                if (checkWithVmaxFilter(entry, lastEntry)) {
                    acceptPoint = true;
                } else {
                    entry.setDebugMessage("Dropped due to high acceleration");
                }
            } else {
                entry.setDebugMessage("Dropped due to period limit");
            }
        } else {
            entry.setDebugMessage("Dropped due to inaccuracy");
        }

        // A false result makes RtsKalSmoother discard the entry without advancing its last entry.
        return acceptPoint;
    }

    /**
     * Test for the accuracy value. GPS data with insufficient accuracy will not pass that test.
     *
     * @param gpsData Input GPS data.
     * @return True in case of correct accuracy, false otherwise.
     */
    private boolean checkForAccuracy(PipeEntry gpsData) {
        return gpsData.getRawReading().getAccuracy() < Parameters.ACCURACY_LIMIT;
    }

    /**
     * Tests time difference between GPS readings. Reading with difference smaller than 1 is rejected.
     *
     * @param entry Input data.
     * @param lastEntry Last GPS reading.
     * @return True if the time difference is large enough, false otherwise.
     */
    private boolean checkForDeltaPeriod(PipeEntry entry, PipeEntry lastEntry) {
        return Time.calculate(entry, lastEntry) >= 1;
    }

    /**
     * The first simplest filter of extreme incorrect GPS readings - if acceleration is too big, then probably we have
     * big error.
     *
     * @param entry New GPS reading.
     * @param lastEntry Last GPS Reading.
     * @return True if the new reading passes the condition, false otherwise.
     */
    private boolean checkWithVmaxFilter(PipeEntry entry, PipeEntry lastEntry) {
        if (!USE_VMAX_FILTER) {
            return true;
        }

        boolean noAcceleration = false;

        // Equal or falling speed always passes; acceleration is limited only when speed rises.
        if (entry.getRawSpeed() <= lastEntry.getRawSpeed()) {
            noAcceleration = true;
        }

        return noAcceleration || (Acceleration.calculateRaw(entry, lastEntry) < Parameters.ACCELERATION_LIMIT);
    }
}
