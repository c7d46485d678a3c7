package com.lorvidex.micoach.client.coaching.batelli.events;

import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.AutoUpdateMode;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarkerUnits;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.sensors.batelli.model.BatelliDualModeEvent;
import com.lorvidex.micoach.sensors.batelli.model.BatelliLapEvent;
import com.lorvidex.micoach.sensors.batelli.model.BatelliLapEventData;

/**
 * Counts the laps of one kind (auto or manual) sent to the watch in dual mode and builds the lap
 * events: lap number, and for time laps the lap time in seconds and the lap's average pace in
 * seconds per km, for distance laps the lap length and the total distance in meters.
 */
public class BatelliLapHelper {

    private static final int METERS_PER_KM = 1000;

    private static final int MILLIS_PER_MINUTE = 60000;

    private int lapCount;

    /** workout duration (s) at the previous lap */
    private long lastLapDuration;

    /** distance (m) at the previous lap */
    private int lastLapDistance;

    /**
     * Makes the auto lap settings follow the auto update (narration) settings, so the watch
     * shows laps at the same rhythm as the coach reports. A "never" auto update leaves them.
     */
    public static void copyAutoUpdateSettings(LocalSettingsService localSettingsService) {
        AutoUpdateMode mode = localSettingsService.getAutoUpdateMode();
        if (mode.isTimeBased()) {
            localSettingsService.setAutoLapUnits(LapMarkerUnits.TIME);
            localSettingsService.setAutoLapValue((float) mode.getMinutes() * MILLIS_PER_MINUTE, LapMarkerUnits.TIME);
        } else if (mode.isDistanceBased()) {
            localSettingsService.setAutoLapUnits(LapMarkerUnits.DISTANCE);
            localSettingsService.setAutoLapValue(mode.getDistance(), LapMarkerUnits.DISTANCE);
        }
    }

    /**
     * Counts a new lap ending at the given statistics and builds its event.
     * 
     * @param auto
     *            true for an auto lap, false for a manual one (the kind is tracked by the helper
     *            instance)
     */
    public synchronized BatelliLapEventData createLapEvent(boolean auto, LapMarkerUnits units,
            WorkoutStatistics statistics) {
        lapCount++;
        long duration = statistics.getTotalWorkoutDurationSecs();
        int distance = Math.round(statistics.getDistance(true) * METERS_PER_KM);
        int lapSeconds = (int) Math.max(0, duration - lastLapDuration);
        int lapMeters = Math.max(0, distance - lastLapDistance);
        lastLapDuration = duration;
        lastLapDistance = distance;

        BatelliLapEventData data;
        if (units == LapMarkerUnits.DISTANCE) {
            data = new BatelliLapEventData(BatelliDualModeEvent.LAP_DISTANCE,
                    new BatelliLapEvent(lapCount, lapMeters, distance));
        } else {
            int pace = lapMeters > 0 ? Math.round(lapSeconds * (float) METERS_PER_KM / lapMeters) : 0;
            data = new BatelliLapEventData(BatelliDualModeEvent.LAP_TIME, new BatelliLapEvent(lapCount, lapSeconds, pace));
        }
        return data;
    }

    public synchronized boolean hasLaps() {
        return lapCount > 0;
    }

    public synchronized void reset() {
        lapCount = 0;
        lastLapDuration = 0;
        lastLapDistance = 0;
    }
}
