package com.lorvidex.micoach.smoother.implementation.calculations;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.smoother.implementation.vmkal.PipeEntry;

/**
 * Speed calculator
 */
public final class Speed {
    private static final int TO_MILLIS = 1000;

    private Speed() {
    }

    /**
     * Calculate raw speed with no buffering, filtering or anything else.
     * 
     * @param entry
     *            the current entry with filled timeDelta.
     * @param lastEntry
     *            the previous entry.
     * 
     * @return the speed in millimeters per second.
     */
    public static int calculateRaw(PipeEntry entry, PipeEntry lastEntry) {
        int retVal = 0;

        GpsReading r1 = lastEntry.getRawReading();
        GpsReading r2 = entry.getRawReading();
        entry.setRawDistanceDelta(Distance.calculate(r1, r2));

        // With a zero time delta the speed is 0, but the distance is still stored.
        if (entry.getTimeDelta() > 0) {
            // mm times 1000 over ms gives mm/s, e.g. 5000 mm over 2000 ms is 2500. The long
            // division truncates before round.
            retVal = Math.round((TO_MILLIS * entry.getRawDistanceDelta()) / entry.getTimeDelta());
        }
        entry.setRawSpeed(retVal);
        return retVal;
    }
}
