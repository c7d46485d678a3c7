/*
 * Turns coaching progress into ZoneChangeEvent objects and passes them to the context's dual-mode
 * event handler, doing nothing unless the session configuration reports dual mode. Interval
 * workouts get a first-zone event, and then, five seconds before each interval ends, an event for
 * the next interval or for the workout end. That event's narration may be replaced by a pace-aware
 * one from ZoneChangeCalculator. The assessment workout uses its own fixed eight-interval effort
 * table instead. Apart from the first-zone event, each broadcast also requires the workout to be
 * running and not paused.
 */
package com.lorvidex.micoach.client.service.coaching.state;

import com.lorvidex.micoach.client.coaching.batelli.events.model.ZoneChangeEvent;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.client.store.domain.user.CoachingMode;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.user.util.ZoneUtils;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collection;

public class DualModeNarrationEventBroadcaster {

    /**
     * Factor applied to the current speed before the zone lookup in createEvent; for example, 10.5
     * becomes 37800 after multiplying and truncating to int.
     */
    private static final int KM_PER_H_TO_THOUSANDTH_M_PER_SEC = 3600;
    /**
     * Seconds left in an interval at which the next-interval event is sent.
     */
    private static final int ZONE_CHANGE_COUNTDOWN = 5;

    // Effort level for each interval of the assessment workout.
    private static final int[] ASSESSMENT_WORKOUT_EFFORT_LEVELS = { 10, 40, 50, 60, 70, 80, 90, 10 };
    /**
     * Index 7, the final 10-effort interval, where the end-workout event replaces further zone
     * changes.
     */
    private static final int LAST_ASSESSMENT_INTERVAL = ASSESSMENT_WORKOUT_EFFORT_LEVELS.length - 1;

    private CoachingContext coachingContext;
    private ZoneChangeCalculator zoneChangeCalculator;
    private UserProfileService userProfileService;

    @Inject
    public DualModeNarrationEventBroadcaster(CoachingContext coachingContext, ZoneChangeCalculator zoneChangeCalculator,
            UserProfileService userProfileService) {
        this.coachingContext = coachingContext;
        this.zoneChangeCalculator = zoneChangeCalculator;
        this.userProfileService = userProfileService;
    }

    public void broadcastNarrationCoachingReminder(SteveIndex narrationIndex, int zoneColorId) {
        if (coachingContext.getSessionConfiguration().isBatelliDualMode()
                && coachingContext.isWorkoutRunningAndNotPaused()) {
            coachingContext.getDualModeAppCoachingEventHandler().handleCoachingReminder(narrationIndex, zoneColorId);
        }
    }

    /**
     * Sent for the first interval with actual zone 0 and 0 seconds, and without the running/paused
     * check that the other broadcasts make; an empty interval list sends nothing.
     */
    public void broadcastFirstZoneNarration(IntervalDefinition intervalDefinition) {
        if (coachingContext.getSessionConfiguration().isBatelliDualMode()
                && !intervalDefinition.getIntervals().isEmpty()) {
            ZoneChangeEvent event = ZoneChangeEvent.nextInterval(0, intervalDefinition.getIntervals().iterator()
                    .next(), 0);

            coachingContext.getDualModeAppCoachingEventHandler().handleIntervalZoneChangeEvent(event);
        }
    }

    public void broadcastIntervalZoneChangeCountDown(int remainingSeconds, IntervalDefinition intervalDefinition,
            int currentInterval, TriggerManagerData state, WorkoutStatistics stats) {
        if (coachingContext.getSessionConfiguration().isBatelliDualMode()
                && coachingContext.isWorkoutRunningAndNotPaused()) {
            // Only the exact value 5 triggers an event, so a tick that skips that second sends
            // nothing for this interval.
            if (remainingSeconds == ZONE_CHANGE_COUNTDOWN) {
                ZoneChangeEvent event = createEvent(intervalDefinition.getIntervals(), currentInterval + 1,
                        remainingSeconds, state, stats);
                if (event != null) {
                    setupNarrationId(event, stats, state);
                    coachingContext.getDualModeAppCoachingEventHandler().handleIntervalZoneChangeEvent(event);
                }
            }
        }
    }

    public void broadcastAssessmentFirstNarration() {
        // Index -1 with 0 seconds takes the zone-change branch for interval 0, so the first
        // narration is SI_SPEED_UP_TO_SPEED.
        broadcastAssessmentWorkoutZoneCountdown(0, -1);
    }

    public void broadcastAssessmentWorkoutZoneCountdown(int remainingSeconds, int intervalIndex) {
        if (coachingContext.getSessionConfiguration().isBatelliDualMode()
                && coachingContext.isWorkoutRunningAndNotPaused()) {
            ZoneChangeEvent zoneChangeEvent = null;
            // On the last interval, the final five seconds are handled here: only the value 5
            // sends end-workout, and 4 down to 0 send nothing.
            if (intervalIndex == LAST_ASSESSMENT_INTERVAL && remainingSeconds <= ZONE_CHANGE_COUNTDOWN) {
                if (remainingSeconds == ZONE_CHANGE_COUNTDOWN) {
                    zoneChangeEvent = ZoneChangeEvent.endWorkout(remainingSeconds);
                }
            } else {
                // At 0 seconds the event announces the next interval; for example, leaving
                // interval 6 asks for index 7 and gets the slow-down narration.
                if (remainingSeconds == 0) {
                    // get the next narration id (the next zone id is +1 to the current one)
                    SteveIndex narrationId = getNarrationIdForAssessmentInterval(intervalIndex + 1);
                    zoneChangeEvent = ZoneChangeEvent.assessmentZoneChange(narrationId);
                } else {
                    // Any other remaining time sends a countdown with the current interval's
                    // effort; for example, interval 2 with 3 seconds left sends effort 50 and
                    // count 3. An index outside 0..7 throws here.
                    int effort = getEffortLevelForAssessmentInterval(intervalIndex);
                    zoneChangeEvent = ZoneChangeEvent.assessmentZoneCountdown(effort, remainingSeconds);
                }
            }
            if (zoneChangeEvent != null) {
                coachingContext.getDualModeAppCoachingEventHandler().handleAssessmentZoneChangeEvent(zoneChangeEvent);
            }
        }
    }

    /**
     * Gets the narration ID for the zone change the assessment workout.
     * @param intervalIndex
     *        The already increment interval index (starting at 0 for the first interval...)
     * @return The narration ID for the speed adjustment
     */
    private SteveIndex getNarrationIdForAssessmentInterval(int intervalIndex) {
        // increase speed for every interval but the last
        SteveIndex narrationId = SteveIndex.SI_SPEED_UP_TO_SPEED;
        // Indexes 0 to 6 map to speed-up, and only index 7 maps to slow-down.
        if (intervalIndex == LAST_ASSESSMENT_INTERVAL) {
            // last interval -> slow down
            narrationId = SteveIndex.SI_SLOW_DOWN_TO_SPEED;
        }
        return narrationId;
    }

    private int getEffortLevelForAssessmentInterval(int intervalIndex) {
        // Rejects indexes outside the table, such as -1 when the first-narration path is not at 0
        // seconds.
        if (intervalIndex < 0 || intervalIndex >= ASSESSMENT_WORKOUT_EFFORT_LEVELS.length) {
            throw new IllegalArgumentException("Invalid interval index provided for assessment workout: "
                    + intervalIndex);
        }
        return ASSESSMENT_WORKOUT_EFFORT_LEVELS[intervalIndex];
    }

    private ZoneChangeEvent createEvent(Collection<Interval> intervals, int nextInterval, int remainingSeconds,
            TriggerManagerData state, WorkoutStatistics stats) {
        ZoneChangeEvent retval = null;

        // Returns a next-interval event when the index is within the list, end-workout when it is
        // exactly one past the last, and null for anything else.
        if (nextInterval >= 0 && nextInterval < intervals.size()) {
            // The collection is addressed by position through an array copy, so the result depends
            // on the collection's iteration order.
            Interval next = (Interval) intervals.toArray()[nextInterval];
            // The actual zone is taken from the user's profile zones, using the current speed read
            // from the context's workout manager statistics.
            int actualZone = ZoneUtils.getZoneColorIdForSpeed(new ArrayList<>(userProfileService
                    .getUserProfile().getMiCoachZones()), (int) (coachingContext.getCurrentWorkoutManager()
                    .getWorkoutStatistics().getCurrentSpeed(true) * KM_PER_H_TO_THOUSANDTH_M_PER_SEC));
            retval = ZoneChangeEvent.nextInterval(actualZone, next, remainingSeconds);
        } else if (nextInterval == intervals.size()) {
            retval = ZoneChangeEvent.endWorkout(remainingSeconds);
        }

        return retval;
    }

    private void setupNarrationId(ZoneChangeEvent event, WorkoutStatistics stats, TriggerManagerData state) {

        // Only the generic SI_ZONE_FOR_DURATION narration is replaced, and only when the coaching
        // state is not the INSTRUCTIONAL mode value.
        if (SteveIndex.SI_ZONE_FOR_DURATION == event.getNarrationId()
                && state.getCoachingState() != CoachingMode.INSTRUCTIONAL.getValue()) {
            event.setNarrationId(zoneChangeCalculator.calculatePrefetchNarrationId(stats, state));
        }
    }
}
