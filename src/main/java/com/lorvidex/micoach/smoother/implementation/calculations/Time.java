package com.lorvidex.micoach.smoother.implementation.calculations;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.smoother.implementation.vmkal.PipeEntry;

/**
 * Time period calculator
 */
public final class Time {
    /**
     * Private constructor.
     */
    private Time() {

    }

    /**
     * Calculates the time period between two entries and stores the time delta and period delta in the entry.
     * 
     * @param entry
     *            current entry with filled raw reading
     * @param lastEntry
     *            previous entry to take the last GPS timestamp
     * 
     * @return the period delta in seconds
     */
    public static int calculate(PipeEntry entry, PipeEntry lastEntry) {
        int retval = 0;

        GpsReading r1 = lastEntry.getRawReading();

        // Negative time differences are clamped to 0.
        entry.setTimeDelta(Math.max(0, entry.getRawReading().getTimestamp() - r1.getTimestamp()));
        // Milliseconds are rounded to whole seconds: 1499 ms gives 1 and 1500 ms gives 2.
        retval = Math.round((1.0f * entry.getTimeDelta()) / 1000);
        entry.setPeriodDelta(retval);

        return retval;
    }

}
