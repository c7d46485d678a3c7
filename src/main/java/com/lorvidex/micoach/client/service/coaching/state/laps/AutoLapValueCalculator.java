package com.lorvidex.micoach.client.service.coaching.state.laps;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarkerUnits;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

/**
 * The arithmetic of auto laps. Lap values are in the auto lap setting's units: milliseconds of
 * workout time for time laps, km or miles (the user's distance unit) for distance laps.
 */
public class AutoLapValueCalculator {

    private static final float METERS_PER_KM = 1000f;

    @Inject
    private CoachingContext coachingContext;

    @Inject
    private LocalSettingsService localSettingsService;

    private boolean isMetric() {
        return localSettingsService.getDistanceUnitPreference() != UnitsOfMeasurement.IMPERIAL;
    }

    /**
     * The workout's progress in lap units: duration in ms, or distance in km or miles.
     */
    public float calculateCurrentValue(LapMarkerUnits units, WorkoutStatistics statistics) {
        if (units == LapMarkerUnits.TIME) {
            return statistics.getTotalWorkoutDuration();
        }
        return statistics.getDistance(isMetric());
    }

    /**
     * The last whole lap boundary at or below the current value, e.g. 2.0 for 2.7 km with 1 km
     * laps.
     */
    public float calculateLastLapValue(float period, float currentValue) {
        if (period <= 0) {
            return 0;
        }
        return (float) Math.floor(currentValue / period) * period;
    }

    /**
     * Local time in ms the next time lap falls on: workout start plus the lap's workout time plus
     * the time spent paused.
     */
    public long calculateNextLapTimestamp(float lastLapValue, float period) {
        long start = coachingContext.getCurrentRecordingStore().getWorkoutTs();
        long pauses = coachingContext.getCurrentWorkoutManager().getTotalPauseTime();
        return start + (long) (lastLapValue + period) + pauses;
    }

    /**
     * The distance the next distance lap falls on, in meters.
     */
    public float calculateNextLapDistance(WorkoutStatistics statistics, float lastLapValue, float period) {
        return toMeters(lastLapValue + period);
    }

    /**
     * The length of one distance lap, in miles (the unit of WorkoutStatistics' total distance).
     */
    public float calculateLapDistance(WorkoutStatistics statistics, float period) {
        return isMetric() ? UtilsMath.kmToMiles(period) : period;
    }

    private float toMeters(float value) {
        float km = isMetric() ? value : UtilsMath.milesToKm(value);
        return km * METERS_PER_KM;
    }
}
