package com.lorvidex.micoach.smoother.implementation.calculations;

import com.lorvidex.micoach.smoother.implementation.vmkal.PipeEntry;

/**
 * Acceleration calculator
 */
public final class Acceleration {
    private Acceleration() {
    }

    /**
     * Raw acceleration, not smoothed in any way.
     * 
     * @param entry
     *            the current entry with filled timeDelta
     * @param lastEntry
     *            the previous entry
     * @return the raw speed difference divided by the time delta
     */
    public static int calculateRaw(PipeEntry entry, PipeEntry lastEntry) {
        int retval = 0;
        long deltaT = entry.getTimeDelta();

        // A zero time delta yields 0 instead of dividing by zero.
        if (deltaT > 0) {
            int deltaV = entry.getRawSpeed() - lastEntry.getRawSpeed();
            // Speed is in mm/s and time in ms, and the division truncates: a 2500 mm/s change over
            // 1000 ms gives 2.
            retval = (int) (deltaV / deltaT);
        }
        entry.setRawAcceleration(retval);

        return retval;
    }
}
