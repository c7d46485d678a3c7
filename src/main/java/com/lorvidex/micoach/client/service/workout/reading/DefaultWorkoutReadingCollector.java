/*
 * Collects sensor samples and statistics ticks into reading rows plus a time/distance history for
 * the workout being recorded. reportGps, reportHrm and reportSdm only overwrite the latest sample
 * of each kind. reportStatistics turns those samples into one pending row and adds a history
 * point, and takeReadings hands the pending rows out in batches. startWorkout must come first,
 * since it clears all state and seeds the history. Every public method synchronizes on this
 * instance, so sensor threads and the saving thread share the fields through one lock.
 */
package com.lorvidex.micoach.client.service.workout.reading;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarkerUnits;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the pending reading rows and a time/distance history of the workout. While paused, no
 * samples are taken.
 */
@Singleton
public class DefaultWorkoutReadingCollector implements WorkoutReadingCollector {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultWorkoutReadingCollector.class);

    private static final int METERS_PER_KM = 1000;

    private final List<ReadingRow> pending = new ArrayList<ReadingRow>();

    /** history of (UTC time, meters), in time order */
    private final List<long[]> distanceHistory = new ArrayList<long[]>();

    private int utcOffset;

    private GpsReading lastGps;

    private HeartRateData lastHrm;

    private StrideData lastSdm;

    private LapMarker pendingLapMarker;

    private boolean reportedGps;

    private boolean paused;

    @Override
    public synchronized void startWorkout(long workoutTs, int utcOffset) {
        this.utcOffset = utcOffset;
        pending.clear();
        distanceHistory.clear();
        lastGps = null;
        lastHrm = null;
        lastSdm = null;
        pendingLapMarker = null;
        reportedGps = false;
        paused = false;
        // Converts the local start time to UTC. For example, a start of 10,000,000 with an offset
        // of 3,600,000 stores (6,400,000, 0), so lookups made before the first tick return 0 m.
        distanceHistory.add(new long[] { workoutTs - utcOffset, 0 });
    }

    @Override
    public synchronized void reportGps(GpsReading reading) {
        if (!paused) {
            lastGps = reading;
            reportedGps = true;
        }
    }

    @Override
    public synchronized void reportHrm(HeartRateData data) {
        if (!paused) {
            lastHrm = data;
        }
    }

    @Override
    public synchronized void reportSdm(StrideData data) {
        if (!paused) {
            lastSdm = data;
        }
    }

    @Override
    public synchronized void reportStatistics(long timestamp, WorkoutStatistics statistics) {
        if (paused || statistics == null) {
            return;
        }
        // Total distance is in km and is rounded to whole meters, so 2.5 km gives 2500.
        int meters = Math.round(statistics.getTotalDistance(true) * METERS_PER_KM);
        // A row carries at least one sensor sample (ReadingEventFactory needs one); a tick without a
        // new sample only extends the history, and a pending lap marker waits for the next row.
        if (lastGps != null || lastHrm != null || lastSdm != null) {
            ReadingRow row = new ReadingRow(timestamp);
            row.setLastGps(lastGps);
            row.setLastHrm(lastHrm);
            row.setLastSdm(lastSdm);
            row.setDistance(meters);
            // The speed in kph is converted to thousandths of a meter per second and truncated to
            // an int.
            row.setSpeed((int) UtilsMath.kphToThousandthMetersPerSec(statistics.getCurrentSpeed(true)));
            row.setCalories(statistics.getTotalCaloriesInt());
            row.setLapMarker(pendingLapMarker);
            pending.add(row);

            // Clearing the samples means each sample lands in one row at most; a sensor that stays
            // silent leaves its slot null in the next row.
            lastGps = null;
            lastHrm = null;
            lastSdm = null;
            pendingLapMarker = null;
        }

        addHistory(timestamp, meters);
    }

    private void addHistory(long timestamp, int meters) {
        long[] last = distanceHistory.isEmpty() ? null : distanceHistory.get(distanceHistory.size() - 1);
        if (last == null || timestamp >= last[0]) {
            // Math.max keeps the stored distance non-decreasing, which findTimestampForDistance
            // relies on; last (1000, 500) plus a tick (2000, 480) stores (2000, 500). Ticks
            // earlier than the last point are dropped to keep time order.
            distanceHistory.add(new long[] { timestamp, Math.max(meters, last == null ? 0 : (int) last[1]) });
        }
    }

    @Override
    public synchronized void reportPause(long now) {
        // Dropping the samples keeps readings from before the pause out of the first row after
        // resume. Because reportStatistics also ignores ticks while paused, the pause adds no
        // history points, and lookups interpolate straight across it.
        paused = true;
        lastGps = null;
        lastHrm = null;
        lastSdm = null;
    }

    @Override
    public synchronized void reportResume(long now) {
        paused = false;
    }

    @Override
    public synchronized void reportAutoLapMarker(LapMarker marker, LapMarkerUnits units, float value) {
        LOGGER.debug("Auto lap marker {} at {} {}", marker, value, units);
        // A second marker reported before the next row replaces the first one.
        pendingLapMarker = marker;
    }

    @Override
    public synchronized boolean hasReportedGps() {
        return reportedGps;
    }

    @Override
    public synchronized int findDistanceForTimestamp(long utcTimestamp) {
        if (distanceHistory.isEmpty()) {
            return 0;
        }
        long[] previous = distanceHistory.get(0);
        // Times at or before the first point return that point's distance.
        if (utcTimestamp <= previous[0]) {
            return (int) previous[1];
        }
        for (long[] entry : distanceHistory) {
            if (entry[0] >= utcTimestamp) {
                // With points (1000, 0) and (3000, 100), a query for 2000 gives 0 + 100 × 1000 /
                // 2000 = 50 m.
                return (int) interpolate(utcTimestamp, previous[0], entry[0], previous[1], entry[1]);
            }
            previous = entry;
        }
        // Times after the last point return the last distance.
        return (int) previous[1];
    }

    @Override
    public synchronized long findTimestampForDistance(float distance) {
        long[] previous = null;
        for (long[] entry : distanceHistory) {
            if (entry[1] >= distance) {
                // The first point that reaches the distance is used directly when nothing precedes
                // it or the step is flat; otherwise the time is interpolated, so 50 m between
                // (1000, 0) and (3000, 100) gives 2000.
                if (previous == null || entry[1] == previous[1]) {
                    return entry[0];
                }
                return interpolate(distance, previous[1], entry[1], previous[0], entry[0]);
            }
            previous = entry;
        }
        return 0;
    }

    /**
     * Linear interpolation of y at x between (x0, y0) and (x1, y1).
     */
    private static long interpolate(double x, double x0, double x1, double y0, double y1) {
        // Equal x values can occur because addHistory accepts a repeated timestamp; this branch
        // avoids dividing by zero.
        if (x1 == x0) {
            return Math.round(y1);
        }
        return Math.round(y0 + (y1 - y0) * (x - x0) / (x1 - x0));
    }

    @Override
    public synchronized List<ReadingRow> takeReadings(int minimum) {
        // A minimum of 1 takes every pending row. The returned list is a new copy, so the caller
        // may keep it after pending is cleared.
        if (pending.isEmpty() || pending.size() < minimum) {
            return new ArrayList<ReadingRow>();
        }
        List<ReadingRow> rows = new ArrayList<ReadingRow>(pending);
        pending.clear();
        return rows;
    }

    @Override
    public synchronized String toString() {
        return "DefaultWorkoutReadingCollector[pending=" + pending.size() + ", history=" + distanceHistory.size()
                + ", offset=" + utcOffset + ", paused=" + paused + ", gps=" + reportedGps + "]";
    }
}
