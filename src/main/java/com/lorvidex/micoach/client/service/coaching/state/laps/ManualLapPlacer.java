package com.lorvidex.micoach.client.service.coaching.state.laps;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Places manual lap markers (splits asked for by the user) in the running workout.
 */
public class ManualLapPlacer {

    /*
     * Lap marker timestamps and pause times are stored in units of 10 milliseconds.
     */
    private static final int TEN_MILLISECS = 10;

    private static final Logger LOGGER = LoggerFactory.getLogger(ManualLapPlacer.class);

    @Inject
    private CoachingContext coachingContext;

    @Inject
    private TimeProvider timeProvider;

    /**
     * Adds a manual lap marker at the current time. Nothing is placed while no workout is running.
     */
    public synchronized void addManualLapMarker() {
        if (!coachingContext.isWorkoutRunningAndNotPaused() || coachingContext.getCurrentWorkoutManager() == null) {
            LOGGER.debug("No running workout, manual lap ignored.");
            return;
        }
        LapMarker marker = new LapMarker(timeProvider.now() / TEN_MILLISECS, false, coachingContext
                .getCurrentWorkoutManager().getTotalPauseTime() / TEN_MILLISECS);
        try {
            coachingContext.getCurrentRecordingDataStore().getLapService().addManualLapMarker(marker);
            coachingContext.setManualMarkerPlaced(true);
            coachingContext.getActiveLapStatisticsService().onLapMarkerAdded(marker);
        } catch (DataAccessException e) {
            LOGGER.error("Error placing manual marker.", e);
        }
    }
}
