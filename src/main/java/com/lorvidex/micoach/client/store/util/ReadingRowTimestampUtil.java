package com.lorvidex.micoach.client.store.util;

import com.lorvidex.micoach.client.service.workout.reading.ReadingRow;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;

/**
 * Picks the time a collected reading row is saved with.
 */
public final class ReadingRowTimestampUtil {

    private ReadingRowTimestampUtil() {
    }

    /**
     * A valid GPS fix keeps its own time; any other row is saved with the time it was collected
     * at. The user's UTC offset is added to either.
     *
     * @param row the collected row
     * @param userUtcOffset offset of the user's time zone, in milliseconds
     * @return the timestamp to save, in milliseconds
     */
    public static long selectSavedTimestamp(ReadingRow row, long userUtcOffset) {
        GpsReading gps = row.getLastGps();
        long timestamp = row.getTimestamp();
        if (gps != null && gps.getStatusCode() == 0 && gps.getTimestamp() > 0) {
            timestamp = gps.getTimestamp();
        }
        return timestamp + userUtcOffset;
    }
}
