/*
 * Finds the most recent automatic lap among the workout's lap markers and has the lap service
 * compute that lap's statistics. It then sends them in a broadcast intent together with the lap
 * units and the auto lap's ordinal. Receivers read the values under the public extra key constants
 * declared here.
 */
package com.lorvidex.micoach.client.service.coaching.state.laps;

import android.app.Application;
import android.content.Intent;

import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarkerUnits;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutLapService;
import com.google.inject.Inject;

import java.util.Collection;

/**
 * Broadcasts the statistics of the auto lap just completed.
 */
public class AutoLapBroadcaster {

    public static final String ACTION_AUTO_LAP = "com.lorvidex.micoach.ACTION_AUTO_LAP";

    public static final String EXTRA_LAP_STATISTICS = "EXTRA_LAP_STATISTICS";

    public static final String EXTRA_LAP_UNITS = "EXTRA_LAP_UNITS";

    public static final String EXTRA_LAP_NUMBER = "EXTRA_LAP_NUMBER";

    @Inject
    private Application application;

    /**
     * @param cachedStatistics
     *            for distance laps, statistics holding the exact lap distance, which then replaces
     *            the measured one; null for time laps
     */
    public void broadcastLastAutoLap(WorkoutLapService lapService, LapMarkerUnits units,
            WorkoutStatistics latestStatistics, WorkoutStatistics cachedStatistics) throws DataAccessException {
        Collection<LapMarker> laps = lapService.getLaps(true);
        LapMarker last = null;
        int number = 0;
        // Manual laps are skipped, so number counts only auto laps. For markers auto, manual,
        // auto, last is the third marker and number is 2.
        for (LapMarker lap : laps) {
            if (lap.isAuto()) {
                last = lap;
                number++;
            }
        }
        // If no auto lap exists yet, nothing is broadcast.
        if (last == null) {
            return;
        }
        WorkoutStatistics lapStatistics = lapService.calculateLapStatistics(last);
        // When the lap service gives no statistics, the latest workout statistics are used
        // instead. If both are null, the statistics extra is null.
        if (lapStatistics == null) {
            lapStatistics = latestStatistics;
        }
        // This writes into lapStatistics, which is the caller's latestStatistics object itself
        // when the lap service returned null.
        if (cachedStatistics != null && lapStatistics != null) {
            lapStatistics.setTotalDistance(cachedStatistics.getTotalDistance());
        }
        Intent intent = new Intent(ACTION_AUTO_LAP);
        intent.putExtra(EXTRA_LAP_STATISTICS, lapStatistics);
        // Units are sent as their string form, so receivers compare against String.valueOf of a
        // LapMarkerUnits constant.
        intent.putExtra(EXTRA_LAP_UNITS, String.valueOf(units));
        intent.putExtra(EXTRA_LAP_NUMBER, number);
        application.sendBroadcast(intent);
    }
}
