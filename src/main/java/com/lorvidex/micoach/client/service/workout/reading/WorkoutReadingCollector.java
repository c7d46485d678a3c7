package com.lorvidex.micoach.client.service.workout.reading;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarkerUnits;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.btle.dto.StrideData;

import java.util.List;

/**
 * Collects the sensor samples of the running workout into reading rows, one per statistics
 * update, and remembers the distance covered over time. Times are UTC milliseconds except where
 * noted; distances are meters.
 */
public interface WorkoutReadingCollector {

    /**
     * Starts collecting for a new workout.
     * 
     * @param workoutTs
     *            workout start, local time in ms
     * @param utcOffset
     *            offset of local time to UTC in ms
     */
    void startWorkout(long workoutTs, int utcOffset);

    void reportGps(GpsReading reading);

    void reportHrm(HeartRateData data);

    void reportSdm(StrideData data);

    /**
     * Closes a reading row with the samples reported since the last one.
     */
    void reportStatistics(long timestamp, WorkoutStatistics statistics);

    /**
     * @param now
     *            local time in ms
     */
    void reportPause(long now);

    /**
     * @param now
     *            local time in ms
     */
    void reportResume(long now);

    /**
     * Puts the lap marker on the next reading row.
     * 
     * @param value
     *            the lap's end value: ms for time laps, meters for distance laps
     */
    void reportAutoLapMarker(LapMarker marker, LapMarkerUnits units, float value);

    boolean hasReportedGps();

    /**
     * @return the distance in meters covered at the given UTC time
     */
    int findDistanceForTimestamp(long utcTimestamp);

    /**
     * @return the UTC time the given distance in meters was reached, 0 if it was not reached
     */
    long findTimestampForDistance(float distance);

    /**
     * Removes and returns the rows collected so far, if there are at least the given number;
     * otherwise returns an empty list and keeps them.
     */
    List<ReadingRow> takeReadings(int minimum);
}
