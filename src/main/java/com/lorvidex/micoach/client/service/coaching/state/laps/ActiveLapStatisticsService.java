/*
 * Tracks the most recent auto and manual lap markers as milestones of active duration and
 * distance, and derives the current lap's duration and distance from the running workout totals.
 * onLapMarkerAdded records a milestone. updateLapStatistics picks a milestone, subtracts it from
 * the totals and writes the result into the workout's ActiveLapStatistics. The public methods are
 * synchronized on the instance, so marker reports and updates don't interleave. reset clears both
 * milestones, and refreshSettings clears the auto one when auto lap is off.
 */
package com.lorvidex.micoach.client.service.coaching.state.laps;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.ActiveLapStatistics;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.event.LapMarker;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * the active lap statistics holder
 */
public class ActiveLapStatisticsService {
    /**
     * Lap marker timestamps and cumulative pauses count 10 ms units, so multiplying by this gives
     * milliseconds, e.g. 12345 becomes 123450 ms.
     */
    private static final int TO_MILLIS = 10;

    private static final Logger LOGGER = LoggerFactory.getLogger(ActiveLapStatisticsService.class);

    /**
     * Each milestone stays null until a marker of that kind is reported, and again after reset.
     */
    private Milestone lastAutoLap;
    private Milestone lastManualLap;
    private CoachingContext coachingContext;
    private TimeProvider timeProvider;

    @Inject
    public ActiveLapStatisticsService(CoachingContext coachingContext, TimeProvider timeProvider) {
        this.coachingContext = coachingContext;
        this.timeProvider = timeProvider;
    }

    public synchronized void reset() {
        lastAutoLap = null;
        lastManualLap = null;
    }

    /**
     * reevaluate the settings and forget auto lap if needed
     */
    public synchronized void refreshSettings() {
        // Clearing the auto milestone once auto lap is off keeps later lap statistics from being
        // measured against a stale auto lap.
        if (!autoLapEnabled()) {
            lastAutoLap = null;
        }
    }

    public synchronized void onLapMarkerAdded(LapMarker marker) {

        LOGGER.debug("Reported lap marker {}", marker);
        long duration = calculateDuration(marker);
        int distance = coachingContext.getReadingCollector().findDistanceForTimestamp(toUTCMillis(marker));
        Milestone milestone = new Milestone(duration, distance);
        // Only the latest marker of each kind is kept, and a new one replaces the previous one.
        if (marker.isAuto()) {
            lastAutoLap = milestone;
        } else {
            lastManualLap = milestone;
        }

    }

    public synchronized void updateLapStatistics(WorkoutStatistics workoutStatistics) {

        // Once any manual marker has been recorded, it wins over auto laps until reset, because
        // overridenWithManualLaps only checks lastManualLap for null.
        if (autoLapEnabled() && !overridenWithManualLaps()) {
            doUpdateLapStatistics(workoutStatistics, lastAutoLap);
        } else {
            doUpdateLapStatistics(workoutStatistics, lastManualLap);
        }
    }

    private void doUpdateLapStatistics(WorkoutStatistics workoutStatistics, Milestone lastMilestone) {

        ActiveLapStatistics lapStatistics = workoutStatistics.getActiveLapStatistics();

        long activeLapDuration;
        float activeLapDistance;
        if (validMarker(lastMilestone)) {

            LOGGER.debug("Updating based on previous marker.");
            // Both differences are clamped at 0, so a milestone ahead of the current totals gives
            // an empty lap rather than a negative one.
            activeLapDuration = Math
                    .max(0, workoutStatistics.getTotalWorkoutDuration() - lastMilestone.getWorkoutDuration());
            // The milestone distance is divided by 1000 into km and converted to miles before the
            // subtraction. For example, a milestone of 2000 gives about 1.243, so a workout
            // distance of 3.0 leaves about 1.757 for the lap.
            activeLapDistance = Math.max(0,
                    workoutStatistics.getDistance(false) - UtilsMath.kmToMiles(lastMilestone.getDistance() / 1000f));

        } else {

            // if no marker is known, simply refer to whole workout statistics
            activeLapDuration = workoutStatistics.getTotalWorkoutDuration();
            activeLapDistance = workoutStatistics.getDistance(false);

        }

        lapStatistics.setTotalWorkoutDuration(activeLapDuration);
        lapStatistics.setTotalDistance(activeLapDistance);

    }

    private boolean autoLapEnabled() {
        return coachingContext.getAutoLapPlacer().isEnabled();
    }

    private boolean overridenWithManualLaps() {
        return lastManualLap != null;
    }

    private boolean validMarker(Milestone milestone) {
        return milestone != null;
    }

    private long toUTCMillis(LapMarker marker) {
        // Converts the marker to milliseconds and subtracts the time provider's offset. The result
        // is the time used to look up the distance in the reading collector.
        return (marker.getTimestamp() * TO_MILLIS) - timeProvider.getOffset();

    }

    private long calculateDuration(LapMarker marker) {

        long startTimeLocal = coachingContext.getCurrentRecordingStore().getWorkoutTs();

        // Active time is the marker time in ms minus the workout start minus the cumulative pause
        // in ms, floored at 0. For example, timestamp 60000 (600000 ms), start 500000 and pause
        // 2000 (20000 ms) give 80000 ms.
        return Math.max(0, marker.getTimestamp() * TO_MILLIS - startTimeLocal - marker.getCumulativePause() * TO_MILLIS);
    }

    /**
     * Immutable snapshot of active duration and distance at one lap marker, compared against later
     * totals.
     */
    private static final class Milestone {

        private final long workoutDuration;
        private final int distance;

        public Milestone(long workoutDuration, int distance) {
            this.workoutDuration = workoutDuration;
            this.distance = distance;
        }

        public int getDistance() {
            return distance;
        }

        public long getWorkoutDuration() {
            return workoutDuration;
        }
    }
}
