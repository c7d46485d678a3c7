/*
 * Places automatic lap markers when the running workout's time or distance has grown by a
 * configured period since the last auto lap. refreshSettings must run first: it loads the enabled
 * flag, units and period from local settings and seeds the last-lap value held in CoachingContext.
 * checkAutoLapMarker is then called with fresh statistics. When the workout is running, not paused
 * and the lap service allows it, it builds a LapMarker, saves and broadcasts it, advances the
 * shared last-lap value by one period, and informs the reading collector,
 * ActiveLapStatisticsService and, in dual mode, the dual-mode handler.
 */
package com.lorvidex.micoach.client.service.coaching.state.laps;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManager;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarkerUnits;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutLapService;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AutoLapPlacer breaks workouts into segments of equal duration or distance.
 * 
 */
public class AutoLapPlacer {
    /*
     * Lap marker timestamps and pause times are stored in units of 10 milliseconds.
     */
    private static final int TEN_MILLISECS = 10;

    private static final Logger LOGGER = LoggerFactory.getLogger(AutoLapPlacer.class);

    @Inject
    private CoachingContext coachingContext;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private TimeProvider timeProvider;

    @Inject
    private TriggerManager triggerManager;

    @Inject
    private AutoLapValueCalculator autoLapValueCalculator;

    @Inject
    private AutoLapBroadcaster autoLapBroadcast;

    /**
     * The enabled flag, units and period are reloaded only in refreshSettings. When auto lap is
     * disabled, units and period keep their previous values.
     */
    private boolean autolapMarkerEnabled;

    /**
     * Holds the last marker this instance placed, and is reset to null by refreshSettings.
     */
    private LapMarker lastAutoLapMarker;

    private LapMarkerUnits autoLapUnits;

    /**
     * Period in the units of autoLapUnits, compared against the calculator's current value.
     */
    private float autoPeriod;

    /**
     * reinitializes the settings
     */
    public void refreshSettings() {
        autolapMarkerEnabled = localSettingsService.isAutoLapMarkerEnabled();
        // If auto lap is disabled or no workout manager exists, the shared last-lap value is set
        // to 0.
        float lastLapValue = 0.0f;
        if (autolapMarkerEnabled) {
            autoLapUnits = localSettingsService.getAutoLapUnits();
            autoPeriod = localSettingsService.getAutoLapValue();
            if (coachingContext.getCurrentWorkoutManager() != null) {
                WorkoutStatistics workoutStatistics = coachingContext.getCurrentWorkoutManager()
                        .getWorkoutStatistics();
                float currentLapValue = autoLapValueCalculator.calculateCurrentValue(autoLapUnits, workoutStatistics);
                // The calculator derives the baseline from the period and the current value.
                // reachedNewAutoLap later subtracts this baseline from the current value.
                lastLapValue = autoLapValueCalculator.calculateLastLapValue(autoPeriod, currentLapValue);
            }
            LOGGER.debug("Turning on autolap for workout. Last marker set to {}.", lastLapValue);
        }
        coachingContext.setLastAutoLapMarker(lastLapValue);
        // This runs after autolapMarkerEnabled is assigned, so ActiveLapStatisticsService sees the
        // new isEnabled value and drops its auto milestone if auto lap is now off.
        coachingContext.getActiveLapStatisticsService().refreshSettings();
        lastAutoLapMarker = null;
    }

    public boolean isEnabled() {
        return autolapMarkerEnabled;
    }

    /**
     * At most one marker is added per call. If the value jumps by several periods, the baseline
     * catches up by one period on each following call.
     */
    public synchronized void checkAutoLapMarker(WorkoutStatistics workoutStatistics) throws DataAccessException {
        if (autolapMarkerEnabled && canAddAutoLap()) {
            float lastAutoLapMarker = coachingContext.getLastAutoLapMarker();
            float currentValue = autoLapValueCalculator.calculateCurrentValue(autoLapUnits, workoutStatistics);
            if (reachedNewAutoLap(lastAutoLapMarker, currentValue)) {
                addAutoLapMarker(workoutStatistics, lastAutoLapMarker);
            }
        }
    }

    /**
     * A DataAccessException is logged and yields false, so a lap-service failure only skips this
     * check.
     */
    private boolean canAddAutoLap() {
        boolean retval = false;
        try {
            if (coachingContext.getCurrentRecordingDataStore().getLapService().canAddAutoLap()
                    && coachingContext.isWorkoutRunningAndNotPaused()) {
                retval = true;
            }
        } catch (DataAccessException e) {
            LOGGER.debug("Unable to access lap service", e);
        }
        return retval;
    }

    /**
     * we have reached new lapp when difference between current value and lap has reached limit
     * 
     * @param lastAutoLapMarker last lap value
     * @param currentValue current value
     * @return true if enough distance/time has passed since last auto lap marker, false otherwise
     */
    private boolean reachedNewAutoLap(float lastAutoLapMarker, float currentValue) {
        // For example, a last marker of 2.0, a period of 1.0 and a current value of 3.05 give a
        // difference of 1.05, which is at least 1.0, so a lap is due.
        return currentValue - lastAutoLapMarker >= autoPeriod;
    }

    /**
     * Add an auto lap marker to the workout
     * 
     * @param workoutStatistics statistics of the running workout
     * @param lastAutoLapMarker last auto lap marker value
     */
    private void addAutoLapMarker(WorkoutStatistics workoutStatistics, float lastAutoLapMarker) {
        long timestamp;
        float nextLapValue;
        WorkoutStatistics cachedStatistics = null;
        // Time laps get their timestamp from the calculator. Distance laps ask the reading
        // collector when the boundary distance was crossed.
        if (autoLapUnits == LapMarkerUnits.TIME) {
            timestamp = autoLapValueCalculator.calculateNextLapTimestamp(lastAutoLapMarker, autoPeriod);
            nextLapValue = lastAutoLapMarker + autoPeriod;
        } else {
            nextLapValue = autoLapValueCalculator.calculateNextLapDistance(workoutStatistics, lastAutoLapMarker,
                    autoPeriod);
            // cachedStatistics is filled only for distance laps, carrying the computed lap
            // distance to the broadcaster. Time laps pass null.
            cachedStatistics = new WorkoutStatistics();
            cachedStatistics.setTotalDistance(autoLapValueCalculator.calculateLapDistance(workoutStatistics,
                    autoPeriod));
            timestamp = coachingContext.getReadingCollector().findTimestampForDistance(nextLapValue);
            // The collector returns 0 when it can't find a matching reading, and the current time
            // is used instead.
            if (timestamp == 0) {
                // fallback incase of failure. not exact, but the most obvious fallback
                timestamp = timeProvider.now();
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(
                            "Correct timestamp for distance based lapmarker not found in collector "
                                    + "value:{} current_utc:{}", nextLapValue, timestamp - timeProvider.getOffset());
                    LOGGER.debug("Collector state is {}", coachingContext.getReadingCollector());

                }
            } else {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(
                            "Timestamp for distance based lapmarker found in collector "
                                    + "value:{} current_utc:{} found_utc:{}",
                            nextLapValue, timeProvider.now() - timeProvider.getOffset(), timestamp);
                    LOGGER.debug("Collector state is {}", coachingContext.getReadingCollector());
                }
                // incase it is UTC bring it to local
                timestamp += timeProvider.getOffset();
            }
        }

        LapMarker event = createEvent(timestamp);

        saveAndBroadcast(event, autoLapUnits, workoutStatistics, cachedStatistics);

        // The baseline advances by exactly one period, not to the current value, so lap boundaries
        // stay on multiples of the period (2.0 to 3.0 even at 3.05). This also runs when saving
        // failed, because saveAndBroadcast only logs the failure.
        coachingContext.setLastAutoLapMarker(autoPeriod + lastAutoLapMarker);

        coachingContext.getReadingCollector().reportAutoLapMarker(event, autoLapUnits, nextLapValue);

        coachingContext.getActiveLapStatisticsService().onLapMarkerAdded(event);

        // Dual mode additionally forwards the auto lap event to the dual-mode coaching handler.
        if (coachingContext.getSessionConfiguration().isBatelliDualMode()) {
            coachingContext.getDualModeAppCoachingEventHandler().handleAutoLapEvent(autoLapUnits, workoutStatistics);
        }
    }

    private LapMarker createEvent(long timestamp) {
        // Divides the millisecond timestamp and the total pause time by 10 into marker units,
        // dropping the remainder, e.g. 123457 ms becomes 12345.
        return new LapMarker(timestamp / TEN_MILLISECS, true, coachingContext.getCurrentWorkoutManager()
                .getTotalPauseTime()
                / TEN_MILLISECS);
    }

    private LapMarker saveAndBroadcast(LapMarker event, LapMarkerUnits autoLapUnits,
            WorkoutStatistics latestWorkoutStatistics, WorkoutStatistics cachedStatistics) {
        try {
            // The marker is stored before the save, so getLastAutoLapMarker returns it even if the
            // lap service throws.
            lastAutoLapMarker = event;
            WorkoutDataService dataService = coachingContext.getCurrentRecordingDataStore();
            WorkoutLapService lapService = dataService.getLapService();
            lapService.addAutoLapMarker(event);

            autoLapBroadcast.broadcastLastAutoLap(lapService, autoLapUnits, latestWorkoutStatistics, cachedStatistics);
        } catch (DataAccessException e) {
            // After a save or broadcast failure the event is still returned, and the caller goes
            // on to update the baseline and notify listeners.
            LOGGER.error("Error placing marker.", e);
        }
        return event;
    }

    public LapMarker getLastAutoLapMarker() {
        return lastAutoLapMarker;
    }

}
