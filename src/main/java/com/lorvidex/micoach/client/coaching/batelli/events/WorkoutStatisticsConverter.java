package com.lorvidex.micoach.client.coaching.batelli.events;

import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.sensors.batelli.model.BatelliStatisticsEvent;

/**
 * Converts workout statistics to the statistics event sent to the watch. Units as the watch
 * reports them back: distance in meters, speeds in tenths of m/s, paces in seconds per km, time in
 * seconds.
 */
public class WorkoutStatisticsConverter {

    private static final float METERS_PER_KM = 1000f;

    /** km/h to tenths of m/s: 1 km/h is 1/3.6 m/s */
    private static final float KPH_TO_DECIMETERS_PER_SEC = 10f / 3.6f;

    public BatelliStatisticsEvent toBatelliParcelable(WorkoutStatistics statistics) {
        BatelliStatisticsEvent event = new BatelliStatisticsEvent();
        event.setHeartRate(statistics.getCurrentHeartRate());
        event.setWorkoutTime((int) statistics.getTotalWorkoutDurationSecs());
        event.setDistance(Math.round(statistics.getDistance(true) * METERS_PER_KM));
        event.setCalories(statistics.getTotalCaloriesInt());
        event.setPace(toSeconds(statistics.getCurrentPace(true)));
        event.setAvgPace(toSeconds(statistics.getAvgPace(true)));
        event.setSpeed(statistics.getCurrentSpeed(true) * KPH_TO_DECIMETERS_PER_SEC);
        event.setAvgSpeed(statistics.getAvgSpeed(true) * KPH_TO_DECIMETERS_PER_SEC);
        event.setStrideRate(statistics.getCurrentStrideRate());
        event.setSteps(statistics.getTotalSteps());
        event.setTimestampUTC(System.currentTimeMillis());
        return event;
    }

    /**
     * The final statistics of a workout, with its run score.
     */
    public BatelliStatisticsEvent toBatelliParcelable(WorkoutStatistics statistics, int runScore) {
        BatelliStatisticsEvent event = toBatelliParcelable(statistics);
        event.setRunScore(runScore);
        return event;
    }

    /**
     * An infinite pace (standing still) is sent as 0.
     */
    private int toSeconds(float pace) {
        return Float.isInfinite(pace) || Float.isNaN(pace) ? 0 : Math.round(pace);
    }
}
