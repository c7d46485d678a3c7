/*
 * Drives spoken coaching from workout statistics on each periodic check. checkWorkoutState is the
 * synchronized entry point. It derives a completion percentage and fires the 25, 50, 75 and 100
 * percent triggers once each. Outside assessments it fires time and distance milestones, and it
 * always checks auto-lap markers. Computing the percentage also runs monitorInterval for interval
 * workouts. That method tracks interval indexes, broadcasts zone change countdowns, picks
 * speed-up, slow-down or maintain phrases and plays timed additional narrations. All progress
 * lives in the injected TriggerManagerData, so each call reads and rewrites the windows, flags and
 * timestamps left by earlier calls.
 */
package com.lorvidex.micoach.client.service.coaching.state;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.coaching.PhraseManager;
import com.lorvidex.micoach.client.service.coaching.WorkoutStateMonitor;
import com.lorvidex.micoach.client.service.configuration.DeviceIdProvider;
import com.lorvidex.micoach.client.service.media.AudioManagerService;
import com.lorvidex.micoach.client.service.media.narration.phrase.PhraseFactory;
import com.lorvidex.micoach.client.service.media.narration.phrase.PhraseListTranslator;
import com.lorvidex.micoach.client.service.media.narration.priority.TriggerPriorityService;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManager;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.service.workout.WorkoutEventLogger;
import com.lorvidex.micoach.client.service.workout.controller.TriggeredPhrase;
import com.lorvidex.micoach.client.service.workout.controller.WorkoutController;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.narration.AdditionalNarration;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.PhraseDto;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.client.store.domain.user.CoachingMode;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.util.CoachingPlayHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.narration.NarrationService;
import com.lorvidex.micoach.persistency.narration.NarrationServiceProvider;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsVector;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every collaborator is field-injected by Guice, so instances must come from an injector; only
 * checkWorkoutState is synchronized, and every private method below runs under that lock when
 * reached from it.
 */
public class DefaultWorkoutStateMonitor implements WorkoutStateMonitor {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultWorkoutStateMonitor.class);

    /**
     * Converts seconds to milliseconds so durations can be compared with timeProvider.now() and
     * the stored start and throttle times.
     */
    private static final long SECOND_MSECS = 1000L;
    
    /**
     * Lookahead used twice: the offset interval index is looked up at elapsed time plus this
     * value, and a zone change narration sets the next interval's start time this far into the
     * future.
     */
    private static final int SECONDS_BEFORE_ZONE_CHANGE = 6;
   
    // How many workout samples do we wait before saying something.
    private static final int ZONE_CHANGE_INTERVAL_SIZE = 5;

    /**
     * Used only to play additional narrations; coaching phrases go through coachingPlayHelper
     * instead.
     */
    @Inject
    private AudioManagerService audioManagerService;

    @Inject
    private CoachingPlayHelper coachingPlayHelper;

    @Inject
    private CoachingContext coachingContext;

    /**
     * Receives zone change countdowns and coaching reminder events.
     */
    @Inject
    private DualModeNarrationEventBroadcaster eventBroadcaster;

    /**
     * A logger is fetched from the provider at each log call rather than held.
     */
    @Inject
    private Provider<WorkoutEventLogger> eventLoggerProvider;

    /**
     * Its dual-mode and temporary-disable flags decide whether a workout counts as SDM-coached and
     * what is stored through setWorkoutUseBatelli.
     */
    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private PhraseFactory phraseFactory;

    @Inject
    private PhraseListTranslator phraseTranslator;

    @Inject
    private PhraseManager phraseManager;

    @Inject
    private TriggerPriorityService priorityService;

    /**
     * Narrates an announced interval and starts the next interval of an assessment workout.
     */
    @Inject
    private WorkoutController workoutController;

    /**
     * Fires milestone, percent-complete and completion triggers.
     */
    @Inject
    private TriggerManager triggerManager;

    /**
     * When this yields null, monitorInterval does no interval work for that tick.
     */
    @Inject
    private NarrationServiceProvider narrationServiceProvider;

    /**
     * Its device id, together with the assessment flag, decides whether CONTINUE_TO_COLLECT_DATA
     * fires at completion.
     */
    @Inject
    private DeviceIdProvider deviceIdProvider;

    /**
     * Shared mutable workout state: interval indexes, direction windows, played flags, throttle
     * times, bounds and completion state all persist here between calls.
     */
    @Inject
    private TriggerManagerData state;

	/**
	 * Decides whether interval progress is counted by elapsed duration and computes the seconds
	 * left in the current interval.
	 */
	@Inject
	private ZoneChangeCalculator zoneChangeCalculator;
	
	/**
	 * Every timing check reads this clock in milliseconds, so comparisons stay consistent with
	 * stored start and coached times.
	 */
	@Inject
	private TimeProvider timeProvider;
	
    /**
     * Order inside the method matters: the percentage is computed first, which as a side effect
     * runs interval monitoring. Percent narration then sees the completion state from earlier
     * ticks before the milestones and auto-lap check run.
     */
    @Override
    public synchronized void checkWorkoutState(boolean haveGPSFeed) {
        // When recording is paused or no workout manager exists, the whole tick is skipped,
        // including interval coaching and auto-lap checks.
        if (!coachingContext.isRecordingWorkoutPaused() && state.getWorkoutMgr() != null) {
            WorkoutStatistics stats = state.getWorkoutMgr().getWorkoutStatistics();
            int percentComplete = getCompletedPercentage(stats, haveGPSFeed);

            checkPercentCompleteNarration(percentComplete, stats);

            // Assessment workouts get no time or distance milestones but still reach the auto-lap
            // check.
            if (!isAssessmentWorkout()) {
                checkForTimeMarkerUpdate(stats);
                checkForDistanceMarkerUpdate(stats);
            }

            checkAutoLapMarker(stats);
        }
    }

    /**
     * A DataAccessException is logged and swallowed so a persistence failure does not break the
     * monitoring tick; any other exception still propagates to the caller.
     */
    private void checkAutoLapMarker(WorkoutStatistics stats) {

        try {
            coachingContext.getAutoLapPlacer().checkAutoLapMarker(stats);
        } catch (DataAccessException e) {
            LOGGER.error("Can not check/persist auto lap markers", e);
        }
    }

    /**
     * A planned workout takes precedence over a custom one; with neither, or without a positive
     * duration, the result is 0, which makes checkPercentCompleteNarration do nothing. Example: a
     * planned duration of 1800 s with 900 s elapsed gives 50.
     */
    private int getCompletedPercentage(WorkoutStatistics stats, boolean haveGPSFeed) {
        int percentComplete = 0;

        if (state.getPlannedWorkout() != null) {
            if (state.getPlannedWorkoutDuration() > 0) {
                // Planned workout... still a time based workout at the top level
                percentComplete = calculatePercentage(state.getPlannedWorkoutDuration(), stats
                		.getTotalWorkoutDurationSecs());
            }
            // Planned workouts are always monitored as non-assessment, even when their duration is
            // zero.
            monitorInterval(stats, haveGPSFeed, false);
        } else if (state.getCustomWorkout() != null) {
            // The custom definition's workout type selects both the statistic that percentage is
            // measured against and whether interval monitoring runs.
            IntervalDefinition iw = state.getCustomWorkout().getIntervalDefinition();
            int duration = iw.getWorkoutDuration();

            switch (iw.getWorkoutType()) {
                // For type 2, intervals are monitored only for assessments and with isAssessment
                // true, so sensor coaching is skipped while countdowns and next-interval starts
                // remain.
                case 2 :
                    if (state.getCustomWorkout().isAssessment()) {
                        monitorInterval(stats, haveGPSFeed, true);
                    }
                    if (duration > 0) {
                        percentComplete = calculatePercentage(duration, stats
                                .getTotalWorkoutDurationSecs());
                    }
                    break;
                // For type 4, percentage is calories against duration and is computed only with a
                // GPS feed; without one it stays 0, and no interval monitoring happens.
                case 4 :
                    if (haveGPSFeed) {
                        if (duration > 0) {
                            percentComplete = calculatePercentage(duration, stats
                                    .getTotalCaloriesInt());
                        }
                    }
                    break;
                // For type 5, percentage comes from elapsed seconds and the intervals are always
                // monitored as non-assessment.
                case 5 :
                    if (duration > 0) {
                        percentComplete = calculatePercentage(duration, stats
                                .getTotalWorkoutDurationSecs());
                    }
                    monitorInterval(stats, haveGPSFeed, false);
                    break;
                // For type 7, the calorie-based percentage needs a GPS feed, but interval
                // monitoring runs either way.
                case 7 :
                    if (haveGPSFeed) {
                        if (duration > 0) {
                            percentComplete = calculatePercentage(duration, stats
                                    .getTotalCaloriesInt());
                        }

                    }
                    monitorInterval(stats, haveGPSFeed, false);
                    break;
                // For type 8, only interval monitoring runs; the percentage stays 0, so this path
                // never fires percent or completion triggers.
                case 8 :
                    monitorInterval(stats, haveGPSFeed, false);
                    break;
                // Unknown types are logged and leave the percentage at 0.
                default :
                    LOGGER.warn("TriggerManager got unknown WO. type: {}", iw.getWorkoutType());
            }
        }

        return percentComplete;
    }

    /**
     * @return the floor of the percentage. That is, if we have 99.5% complete the percentage return is 99
     */
    private int calculatePercentage(Number total, Number current) {
        int result = 0;
        // Both values are truncated with intValue() before the guard, so a current of 0.9 yields
        // 0. The division itself is in float, so 1791 of 1800 gives 99.5, floored to 99; exactly
        // 100 is reached only once current equals total, and values above total exceed 100.
        if (total.intValue() > 0 && current.intValue() > 0) {
            result = (int) Math.floor(current.floatValue() * 100 / total.floatValue());
        }

        return result;
    }

    /**
     * Monitors the current interval: broadcasts zone change countdowns, coaches to the
     * sensor data, plays additional narrations and starts the next interval of an
     * assessment workout.
     * 
     * @param stats statistics
     * @param haveGPSFeed Indicates whether a GPS feed is available
     */
    private void monitorInterval(WorkoutStatistics stats, boolean haveGPSFeed, boolean isAssessment) {
        // isAssessment suppresses sensor coaching and zone change narration for this call but is
        // still passed on when the next interval is started. With no narration service, nothing
        // happens, not even the MAINTAIN reset below.
        NarrationService narrService = narrationServiceProvider.get();

        // A completion state of 4 is what checkPercentCompleteNarration stores at 100 percent, so
        // monitoring stops after the workout finishes.
        if (narrService != null && state.getWorkoutCompletionState() != 4) {
            // Per-call scratch flags; they keep their initial values when there is no interval
            // duration or no interval definition.
            IntervalCoachingState coachingState = new IntervalCoachingState();
            if (state.getIntervalDurationSecs() > 0) {
                IntervalDefinition wrkt = state.getIntervalWorkout();

                if (wrkt != null) {
                    int currIntervalIdx;
                    int currOffsetIntervalIdx;
                    // When duration counts, both indexes come from elapsed seconds, the offset one
                    // 6 s ahead. If the lookup maps 55 s to interval 0 and 61 s to interval 1, the
                    // offset index reaches 1 six seconds before the interval index does. Otherwise
                    // both are fixed at 0.
                    if (zoneChangeCalculator.shouldCountDuration(wrkt)) {
                        int totalDuration = (int) stats.getTotalWorkoutDurationSecs();
                        currIntervalIdx = wrkt.getIntervalIndexAtDuration(totalDuration);
                        currOffsetIntervalIdx = wrkt.getIntervalIndexAtDuration(totalDuration + SECONDS_BEFORE_ZONE_CHANGE);
                    } else {
                        currIntervalIdx = 0;
                        currOffsetIntervalIdx = 0;
                    }

                    // The offset index only triggers on a forward move or on -1, so each upcoming
                    // interval is flagged for announcement once; every other tick clears the flag.
                    if (currOffsetIntervalIdx > state.getOffsetIntervalIdx() || currOffsetIntervalIdx == -1) {
                        state.setOffsetIntervalIdx(currOffsetIntervalIdx);
                        state.setPlayOffsetInterval(true);
                    } else {
                        state.setPlayOffsetInterval(false);
                    }

                    // Staying at or below the stored index, and not -1, means the same interval is
                    // still running; advancing or reaching -1 takes the else branch instead.
                    if (currIntervalIdx <= state.getIntervalIdx() && currIntervalIdx != -1) {
                        int remainingSeconds;
                        if (zoneChangeCalculator.shouldCountDuration(wrkt)) {
                            remainingSeconds = zoneChangeCalculator.calculateRemainingTime(state, stats, wrkt);
                        } else {
                            // -1 marks that remaining time is not tracked; it is broadcast as is
                            // and counts as enough time remaining.
                            remainingSeconds = -1;
                        }

                        // No countdown is broadcast when the definition's duration type is 4; the
                        // remaining-time rule below still applies.
                        if (wrkt.getDurationType() != 4) {

                            // Regular workouts broadcast with the definition, state and
                            // statistics; assessments only send the remaining seconds and index.
                            if (!state.isAssessmentWorkout()) {
                                eventBroadcaster.broadcastIntervalZoneChangeCountDown(remainingSeconds, wrkt,
                                        currIntervalIdx, state, stats);
                            } else {
                                eventBroadcaster.broadcastAssessmentWorkoutZoneCountdown(remainingSeconds,
                                        currIntervalIdx);
                            }
                        }

                        // We have enough time remaining if either
                        // - The time remaining is exactly -1 (this means we're not counting duration)
                        // - OR it's at least 10 seconds
                        coachingState.setEnoughTimeRemaining(remainingSeconds == -1 || remainingSeconds >= 10);

                    } else {
                        // Only this branch stores the new interval index. The end-of-interval flag
                        // lets an assessment start its next interval, and the false time flag
                        // blocks sensor coaching on this tick.
                        state.setIntervalIdx(currIntervalIdx);
                        coachingState.setAtEndOfInterval(true);
                        coachingState.setEnoughTimeRemaining(false);
                    }
                }
            }

            // Sensor coaching needs a non-assessment call with interval coaching on; otherwise
            // only additional narrations are checked.
            if (!isAssessment && !state.isIntervalCoachingOff()) {
                float currentValue = getCurrentCoachValue(stats);
                // The target speed is turned into pace and rounded to whole units; it is used only
                // to build phrases, while the comparisons use the stored bounds.
                float targetValue = UtilsMath.round(UtilsMath.speedToPace(state.getTargetSpeed()), 0);

                long now = timeProvider.now();
                // The speed hint flag is set once 6 s have passed since the interval start. After
                // a zone change announcement the start lies 6 s ahead, so this takes 12 s from the
                // announcement.
                if (!state.isSpeedHintIssued() && timeProvider.now() - state.getIntervalStartTime() >= 6 * SECOND_MSECS) {
                    state.setSpeedHintIssued(true);
                }

                boolean speedAdequateForCoaching = state.getPaceSmoothingFilter().isSpeedAdequateForCoaching();
                boolean speedStopped = state.getPaceSmoothingFilter().isSpeedStopped();
                boolean enoughTimeRemaining = coachingState.isEnoughTimeRemaining();
                boolean coachToIntensityWithPace = state.isCoachToIntensityWithPace();
                boolean gpsWorkout = state.isWorkoutCoachedToGps();
                boolean hrmWorkout = state.isWorkoutCoachedToHrm();

                boolean fsWorkout = false;
                // The dual-mode flag is rewritten into state on every coaching tick and also makes
                // the workout count as SDM.
                if (localSettingsService.isBatelliDualModeEnabledForWorkout()
                        && !localSettingsService.isFSTemporaryDisabled()) {
                    fsWorkout = true;
                }

                boolean sdmWorkout = state.isWorkoutUseSdm() || fsWorkout;
                state.setWorkoutUseBatelli(fsWorkout);
                boolean hasHrm = state.isWorkoutUseHrm();

                // Checks whether enough time has elapsed since last time coached (5 seconds)
                boolean enoughTimeLeftFromLastCoach = now - state.getCoachingThrottleTime() >= 5
                        * SECOND_MSECS;
                // GPS coaching is held back for 180,000 ms (3 minutes) after the last GPS-low
                // time.
                boolean enoughTimeLeftFromLastGpsLow = now - state.getTimeGPSLowIssued() >= 3
                        * 60 * SECOND_MSECS;

                // The GPS route is the strictest, needing adequate, moving speed and a live feed.
                // The SDM route skips the speed filter and feed checks. The heart-rate route needs
                // an HRM in use but not pace coaching. All three need enough interval time left
                // and 5 s since the last coaching.
                boolean isCoachingAvailableForGpsWorkout = speedAdequateForCoaching && !speedStopped
                        && enoughTimeLeftFromLastGpsLow && enoughTimeRemaining
                        && coachToIntensityWithPace && gpsWorkout && enoughTimeLeftFromLastCoach
                        && haveGPSFeed;

                boolean isCoachingAvailableForSdmWorkout = enoughTimeRemaining && coachToIntensityWithPace
                        && sdmWorkout && enoughTimeLeftFromLastCoach;

                boolean isCoachingAvailableForHR = enoughTimeRemaining && hrmWorkout && hasHrm
                        && enoughTimeLeftFromLastCoach;

                // Any one route is enough to coach.
                boolean canCoach = isCoachingAvailableForGpsWorkout || isCoachingAvailableForHR
                        || isCoachingAvailableForSdmWorkout;

                if (canCoach) {

                    coachForSensorData(currentValue, targetValue);

                } else if (gpsWorkout && !sdmWorkout) {
                    // our speed has been stopped, so remove our coach state
                    if (state.getPaceSmoothingFilter().isSpeedStopped()) {
                        // For a GPS-only workout that has stopped, the played flags and
                        // last-coached time are reset and the throttle is restamped. Coaching
                        // resumes no sooner than 5 s later, and the first in-band reading plays
                        // the achieved phrase again.
                        state.setPlayedSlowDown(false);
                        state.setPlayedSpeedUp(false);
                        state.setTimeLastCoached(0);
                        state.setPlayedMaintain(false);
                        state.setPlayedAchieved(false);
                        state.setCoachingThrottleTime(timeProvider.now());
                    }
                }
                // Additional narrations run on every coaching tick whether or not coaching
                // happened; zone change narration is skipped for assessments.
                checkAdditionalNarrations();
                if (!isAssessmentWorkout()) {
                    triggerZoneChangeNarration(stats);
                }
            } else {
                checkAdditionalNarrations();
            }

            // The next interval starts only when state marks an assessment, this tick flagged the
            // end of an interval, and the stored index is not -1.
            if (isAssessmentWorkout() && coachingState.isAtEndOfInterval() && state.getIntervalIdx() != -1) {
                // Start next interval.

                if (isPlannedWorkout()) {

                    // pick up new duration and start a new interval
                    List<Interval> intervals = new ArrayList<Interval>(state.getPlannedWorkout()
                            .getIntervalDefinition().getIntervals());

                    // The stored index doubles as the next interval's position, so a value at or
                    // past the list size means no interval is left to start.
                    if (state.getIntervalIdx() < intervals.size()) {
                        workoutController.startNextInterval(intervals, state.getPlannedWorkout()
                                .getIntervalDefinition().getDurationType(), stats, haveGPSFeed, isAssessment);
                    }
                } else if (isCustomWorkout()) {
                    // Custom workouts start the next interval the same way, using their own
                    // definition's intervals and duration type.
                    IntervalDefinition iw = state.getCustomWorkout().getIntervalDefinition();
                    List<Interval> intervals = new ArrayList<Interval>(iw.getIntervals());

                    if (state.getIntervalIdx() < intervals.size()) {
                        workoutController.startNextInterval(intervals, iw.getDurationType(), stats, haveGPSFeed,
                                isAssessment);
                    }
                }

            }
        } else if (state.getWorkoutCompletionState() == 4) {
            // After completion, coach state is pinned to MAINTAIN.
            state.setCoachState(CoachState.MAINTAIN);
        }
    }

    /**
     * Runs only when the offset index is above 0 and still flagged, so the first interval is never
     * announced here. It switches coaching mode to INSTRUCTIONAL unless it is OFF, narrates the
     * coming interval, resets interval timing, prefills the direction windows and restores the
     * previous mode.
     */
    private void triggerZoneChangeNarration(WorkoutStatistics stats) {
        List<Interval> intervals = null;
        if (state.getOffsetIntervalIdx() > 0 && state.playOffsetInterval()) {
            IntervalDefinition intervalDefinition = null;

            if (isPlannedWorkout()) {
                intervalDefinition = state.getPlannedWorkout().getIntervalDefinition();
            } else if (isCustomWorkout()) {
                intervalDefinition = state.getCustomWorkout().getIntervalDefinition();
            }

            if (intervalDefinition != null) {
                intervals = new ArrayList<Interval>(intervalDefinition.getIntervals());
            }

            // Reaching here also requires an interval definition and an offset index inside its
            // interval list.
            if (intervals != null && state.getOffsetIntervalIdx() < intervals.size()) {

                int previusCoachingState = state.getCoachingState();
                if (previusCoachingState != CoachingMode.OFF.getValue()) {
                    state.setCoachingState(CoachingMode.INSTRUCTIONAL.getValue());
                }
                Interval interval = intervals.get(state.getOffsetIntervalIdx());
                // The start is placed 6 s ahead because the announcement runs that much before the
                // interval begins; additional narration offsets and the speed hint are measured
                // from it.
                state.setIntervalStartTime(timeProvider.now() + SECONDS_BEFORE_ZONE_CHANGE * SECOND_MSECS); 
                state.setIntervalDurationSecs(interval.getDuration());
                state.setIntervalDurationType(intervalDefinition.getDurationType());
                // Set false here and back to true in playPhrase once a coaching phrase plays;
                // setCoachState consults clearSpeedSlidingWindow() before clearing both windows on
                // MAINTAIN.
                state.setAllowClearSpeedSlidingWindow(false);
                workoutController.doNarrate(interval, stats);
                fillZoneChangeWindows();

                // The saved mode is restored and the flag cleared, so the same offset interval is
                // not announced twice.
                state.setCoachingState(previusCoachingState);
                state.setPlayOffsetInterval(false);
            }
        }
    }

    /**
     * Adds five entries to each window, so the first speed-up or slow-down reading in the new
     * interval already passes the window size check. Only the window size is read, never the
     * stored values.
     */
    private void fillZoneChangeWindows() {
        for (int i = 0; i < ZONE_CHANGE_INTERVAL_SIZE; i++) {
            state.getSlowDownWindow().add(Integer.valueOf(1));
            state.getSpeedUpWindow().add(Integer.valueOf(1));
        }
    }

    private boolean isAssessmentWorkout() {
        return state.isAssessmentWorkout();
    }

    private boolean isPlannedWorkout() {
        return state.getPlannedWorkout() != null;
    }

    private boolean isCustomWorkout() {
        return state.getCustomWorkout() != null;
    }

    /**
     * Returns speed in the user's units for GPS coaching, heart rate for HRM coaching, and 0 when
     * neither applies.
     */
    private float getCurrentCoachValue(WorkoutStatistics stats) {
        float currentValue = 0;
        if (state.isWorkoutCoachedToGps()) {
            currentValue = stats.getSpeed(state.isUseMetricUnits());
        } else if (state.isWorkoutCoachedToHrm()) {
            currentValue = stats.getHeartRate();
        }

        return currentValue;
    }

    /**
     * Each narration fires once and is then removed. A positive offset counts from the interval
     * start, a negative one from the interval end, and zero fires at once. Example: with duration
     * 120 s and offset -10, it plays 110,000 ms after the start.
     */
    private void checkAdditionalNarrations() {
        if (state.getIntervalIdx() != -1 && state.getAdditionalNarrations() != null
                && state.getAdditionalNarrations().size() > 0) {
            // check if we need to play any additional narrations

            int i = 0;
            while (i < state.getAdditionalNarrations().size()) {
                AdditionalNarration narr = state.getAdditionalNarrations().get(i);
                // Offsets are stored in seconds and scaled to milliseconds here.
                long timeOffset = narr.getTimeOffset() * SECOND_MSECS;
                SteveIndex phraseID = null;
                if (timeOffset > 0) {
                    if (timeProvider.now() >= state.getIntervalStartTime() + timeOffset) {
                        phraseID = narr.getPhraseId();
                    }
                } else if (timeOffset < 0) {
                    if (timeProvider.now() >= state.getIntervalStartTime()
                            + state.getIntervalDurationSecs() * SECOND_MSECS + timeOffset) {
                        phraseID = narr.getPhraseId();
                    }
                } else {
                    phraseID = narr.getPhraseId();
                }
                if (phraseID != null) {
                    // An unknown or empty phrase plays nothing, but the narration is still removed
                    // below.
                    List<NarrationPhraseObject> phrase = phraseManager.getPhraseListNoThrow(phraseID);
                    if (phrase != null && phrase.size() > 0) {
                        try {
                            int triggerPriority = priorityService.getPriority(Trigger.ADDED_NARRATIONS,
                                    state.isIntervalCoachingOff());

                            phraseTranslator.translatePhraseList(phrase);
                            TriggeredPhrase triggeredPhrase = new TriggeredPhrase(Trigger.ADDED_NARRATIONS, phrase);

                            // Logged with zero speeds since this is not a coaching event.
                            audioManagerService.getAudioManager().playPhraseList(triggeredPhrase, triggerPriority, false,
                                    state.isIntervalCoachingOff());
                            eventLoggerProvider.get().logNarrationEvent(phraseID, 0, 0, 0);
                        } catch (Exception e) {
                            LOGGER.debug("Error during checking additional narration", e);
                        }
                    }

                    // we are done, remove this narration
                    state.getAdditionalNarrations().remove(i);
                } else {
                    // The index advances only when nothing was removed, because removal shifts the
                    // next item into slot i.
                    i++;
                }
            }
        }

    }

    /**
     * At most one milestone fires per call; updateNextAutoUpdateTimeMarker moves the threshold.
     */
    private void checkForTimeMarkerUpdate(WorkoutStatistics stats) {
        if (state.getAutoUpdateTimeInterval() > 0) {
            if (stats.getTotalWorkoutDurationSecs() >= state.getTimeOfNextUpdate()) {
                triggerManager.fireTrigger(Trigger.TRIGGER_MILESTONE);
                state.updateNextAutoUpdateTimeMarker();
            }
        }
    }

    /**
     * The else-if chain handles only the highest new threshold reached. A jump from 20 to 80
     * percent stores state 3 and fires only the 75 percent trigger, skipping 25 and 50. Completion
     * state only rises. For assessments, the 25, 50 and 75 triggers are suppressed but still
     * logged, while completion still fires.
     */
    private void checkPercentCompleteNarration(int percentComplete, WorkoutStatistics stats) {
        if (percentComplete > 0) {
            if (percentComplete >= 100 && state.getWorkoutCompletionState() < 4) {
                // finished
                state.setFinalStats(stats);
                // Storing state 4 before the phrases also makes monitorInterval stop coaching from
                // the next tick on.
                state.setWorkoutCompletionState(4);
                playWorkoutCompletedPhrases();
            } else if (percentComplete >= 75
                    && state.getWorkoutCompletionState() < 3) {
                state.setWorkoutCompletionState(3);
                if (!isAssessmentWorkout()) {
                    triggerManager.fireTrigger(Trigger.PERCENT_COMPLETE_75);
                }
                eventLoggerProvider.get().logNarrationEvent(SteveIndex.SI_75_PERCENT_COMPLETE, 0, 0, 0);
            } else if (percentComplete >= 50
                    && state.getWorkoutCompletionState() < 2) {
                state.setWorkoutCompletionState(2);
                if (!isAssessmentWorkout()) {
                    triggerManager.fireTrigger(Trigger.PERCENT_COMPLETE_50);
                }
                eventLoggerProvider.get().logNarrationEvent(SteveIndex.SI_50_PERCENT_COMPLETE, 0, 0, 0);
            } else if (percentComplete >= 25
                    && state.getWorkoutCompletionState() < 1) {
                state.setWorkoutCompletionState(1);
                if (!isAssessmentWorkout()) {
                    triggerManager.fireTrigger(Trigger.PERCENT_COMPLETE_25);
                }
                eventLoggerProvider.get().logNarrationEvent(SteveIndex.SI_25_PERCENT_COMPLETE, 0, 0, 0);
            }
        }
    }

    /**
     * Completion and summary always fire, in that order; the continue-collecting trigger is
     * skipped only for device id 14 running an assessment.
     */
    private void playWorkoutCompletedPhrases() {

        triggerManager.fireTrigger(Trigger.WORKOUT_COMPLETE);
        triggerManager.fireTrigger(Trigger.WORKOUT_SUMMARY);

        boolean playContinueCollectingDataPhrase = true;
        if (deviceIdProvider.getDeviceId() == 14
                && isAssessmentWorkout()) {
            playContinueCollectingDataPhrase = false;
        }

        if (playContinueCollectingDataPhrase) {
            triggerManager.fireTrigger(Trigger.CONTINUE_TO_COLLECT_DATA);
        }

    }

    /**
     * A reading below the lower bound coaches speed-up, one above the upper bound coaches
     * slow-down, and one on either bound counts as in range. The reminder test parses as (state
     * changed and 5 s since last coached) or zone change due, because && binds tighter than ||.
     */
    private void coachForSensorData(float currentValue, float targetValue) {

        // Keep track of the previous state so we know whether the state changed. If it has, we
        // might want to force a coaching reminder
        CoachState prevCoachState = state.getCoachState();

        TriggeredPhrase triggeredPhrase = null;
        if (currentValue < state.getSpeedLowerBound()) {
            triggeredPhrase = coachSpeedUp(targetValue);
        } else if (currentValue > state.getSpeedUpperBound()) {
            triggeredPhrase = coachSlowDown(targetValue);
        } else {
            triggeredPhrase = coachMaintain(currentValue);
        }

        // If the state changed (for example, from SLOW_DOWN to MAINTAIN) and we're
        // ready to coach, or it's time to announce the zone change, then play the
        // coaching reminder
        if (triggeredPhrase != null
                && (prevCoachState != state.getCoachState()
                && isTimeForCoachingReminder() || state.isTimeToAnnounceZoneChange())) {
            coachReminder(targetValue, triggeredPhrase);
        }

        // Always called; a null or empty phrase plays nothing.
        playPhrase(currentValue, triggeredPhrase);
    }

    /**
     * Rewrites the trigger and phrase in place from the played flags, checked in the order
     * slow-down, speed-up, maintain; if none is set, the phrase is left unchanged.
     */
    private void coachReminder(float targetValue, TriggeredPhrase triggeredPhrase) {
        LOGGER.debug("coachReminder slow: {}, speedUp: {}, maintain: {}", state.isPlayedSlowDown(), state
                .isPlayedSpeedUp(), state.isPlayedMaintain());
        if (state.isPlayedSlowDown()) {
            triggeredPhrase.setTrigger(Trigger.SLOWDOWN_TO_TARGET);
            triggeredPhrase.setPhrase(phraseFactory.createSlowDownPhrase(state, targetValue));
            state.setTimeLastCoached(timeProvider.now());
        } else if (state.isPlayedSpeedUp()) {
            triggeredPhrase.setTrigger(Trigger.SPEEDUP_TO_TARGET);
            triggeredPhrase.setPhrase(phraseFactory.createSpeedUpPhrase(state, targetValue));
            state.setTimeLastCoached(timeProvider.now());
        } else if (state.isPlayedMaintain()) {
            triggeredPhrase.setTrigger(Trigger.MAINTAIN_TARGET_PACE);
            triggeredPhrase.setPhrase(phraseFactory.createMaintainPhrase(state));
            state.setTimeLastCoached(timeProvider.now());
        }
    }

    /**
     * Distance is read in the user's units to match the stored next-update distance, and one
     * milestone fires per call.
     */
    private void checkForDistanceMarkerUpdate(WorkoutStatistics stats) {
        if (state.getAutoUpdateDistanceInterval() > 0) {
            if (stats.getDistance(state.isUseMetricUnits()) >= state.getDistanceOfNextUpdate()) {
                triggerManager.fireTrigger(Trigger.TRIGGER_MILESTONE);
                state.updateNextAutoUpdateDistanceMarker(stats);
            }
        }
    }

    /**
     * True once 5000 ms have passed since the last coaching stamp.
     */
    private boolean isTimeForCoachingReminder() {
        return timeProvider.now() - state.getTimeLastCoached() >= 5
                * SECOND_MSECS;
    }

    /**
     * Always returns an object, but it is filled only inside the maintain band and only if
     * maintain has not played or a reminder is due. Inside the speed bounds but outside the band,
     * it stays empty and coach state is unchanged. The first in-band phrase after a reset is
     * TARGET_PACE_ACHIEVED; later ones are MAINTAIN_TARGET_PACE.
     */
    private TriggeredPhrase coachMaintain(float currentValue) {
        TriggeredPhrase createdPhrase = new TriggeredPhrase();

        if ((!state.isPlayedMaintain() || isTimeForRemindUserForZoneChange(CoachState.MAINTAIN))
                && (currentValue >= state.getSpeedMaintainLowerBound() && currentValue <= state
                        .getSpeedMaintainUpperBound())) {
            if (state.isPlayedAchieved()) {
                // we've been to pace before, so we're now in maintain zone
                createdPhrase.setTrigger(Trigger.MAINTAIN_TARGET_PACE);
                createdPhrase.setPhrase(phraseFactory.createMaintainPhrase(state));
            } else {
                createdPhrase.setTrigger(Trigger.TARGET_PACE_ACHIEVED);
                createdPhrase.setPhrase(phraseFactory.createAchievedPhrase(state));
                state.setPlayedAchieved(true);
            }
            setCoachState(CoachState.MAINTAIN);

        }
        return createdPhrase;
    }

    /**
     * Each above-range reading grows the slow-down window and clears the speed-up window. A first
     * slow-down phrase needs five such readings with no speed-up reading between them; after that,
     * repeats wait for the remind helper. Returns null when no phrase is due.
     */
    private TriggeredPhrase coachSlowDown(float targetValue) {
        TriggeredPhrase createdPhrase = null;
        increaseIntervalWindow(CoachState.SLOW_DOWN);

        if ((!state.isPlayedSlowDown() && isWindowSizeEnoughForRemindCoaching(state.getSlowDownWindow()))
                || (state.isPlayedSlowDown() && isTimeForRemindUserForZoneChange(CoachState.SLOW_DOWN))) {
            createdPhrase = new TriggeredPhrase();
            createdPhrase.setTrigger(Trigger.SLOWDOWN_TO_TARGET);
            createdPhrase.setPhrase(phraseFactory.createSlowDownPhrase(state, targetValue));
            setCoachState(CoachState.SLOW_DOWN);
        }

        return createdPhrase;
    }

    /**
     * Mirror of coachSlowDown for below-range readings. The debug arguments are evaluated,
     * including the remind helper call, even when debug logging is off.
     */
    private TriggeredPhrase coachSpeedUp(float targetValue) {
        TriggeredPhrase createdPhrase = null;
        increaseIntervalWindow(CoachState.SPEED_UP);
        LOGGER.debug("coachForSensorsData coach Speed up {}, state played {}",
                isTimeForRemindUserForZoneChange(CoachState.SPEED_UP), !state.isPlayedSpeedUp());
        if ((!state.isPlayedSpeedUp() && isWindowSizeEnoughForRemindCoaching(state.getSpeedUpWindow()))
                || (state.isPlayedSpeedUp() && isTimeForRemindUserForZoneChange(CoachState.SPEED_UP))) {
            createdPhrase = new TriggeredPhrase();
            createdPhrase.setTrigger(Trigger.SPEEDUP_TO_TARGET);
            createdPhrase.setPhrase(phraseFactory.createSpeedUpPhrase(state, targetValue));
            setCoachState(CoachState.SPEED_UP);
        }

        return createdPhrase;
    }

    /**
     * Delegates to the remind helper kept in state, which playPhrase primes with the coach state
     * after each played phrase.
     */
    private boolean isTimeForRemindUserForZoneChange(CoachState coachState) {
        return state.getCoachingRemindHelper().isTimeToCoaching(coachState);
    }

    /**
     * Only the window's size matters.
     */
    private boolean isWindowSizeEnoughForRemindCoaching(List<Integer> intervalWindow) {
        return intervalWindow.size() >= ZONE_CHANGE_INTERVAL_SIZE;
    }

    /**
     * Clearing the opposite window makes each window count readings in one direction since the
     * last reading the other way.
     */
    private void increaseIntervalWindow(CoachState coachState) {
        switch (coachState) {
            case SPEED_UP:
                state.getSpeedUpWindow().add(Integer.valueOf(1));
                state.getSlowDownWindow().clear();
                break;
            case SLOW_DOWN:
                state.getSlowDownWindow().add(Integer.valueOf(1));
                state.getSpeedUpWindow().clear();
                break;
            case MAINTAIN:
                state.getSpeedUpWindow().clear();
                state.getSlowDownWindow().clear();
                break;
            default:
                break;
        }
    }

    /**
     * Played flags follow the new state. The chosen direction's window is cleared, so a later
     * return to that direction must build back up to five. MAINTAIN clears both windows only when
     * clearSpeedSlidingWindow allows, which keeps the zone change prefill. The last-coached time
     * is stamped now.
     */
    private void setCoachState(CoachState coachState) {

        state.setPlayedSpeedUp(coachState.isSpeedUp());
        state.setPlayedSlowDown(coachState.isSlowDown());
        state.setPlayedMaintain(coachState.isMaintain());

        switch (coachState) {
            case SPEED_UP:
                state.getSpeedUpWindow().clear();
                break;
            case SLOW_DOWN:
                state.getSlowDownWindow().clear();
                break;
            case MAINTAIN:
                if (state.clearSpeedSlidingWindow()) {
                    state.getSlowDownWindow().clear();
                    state.getSpeedUpWindow().clear();
                }
                break;
            default:
                break;
        }

        state.setTimeLastCoached(timeProvider.now());
        state.setCoachState(coachState);
    }

    /**
     * Only a non-empty phrase is played. It re-enables window clearing, broadcasts a reminder,
     * plays at the trigger's priority and stamps the throttle for the 5 s gap. It then logs target
     * and current speed in thousandths of m/s, stores the last phrase, primes the remind helper
     * and clears the zone change flag. An exception is logged at debug and skips every later step.
     */
    private void playPhrase(float currentValue, TriggeredPhrase triggeredPhrase) {

        if (triggeredPhrase != null) {
            PhraseDto phraseDto = triggeredPhrase.getPhrase();
            if (phraseDto != null && phraseDto.getPhrase() != null && !phraseDto.getPhrase().isEmpty()) {
                state.setAllowClearSpeedSlidingWindow(true);
                try {
                    eventBroadcaster.broadcastNarrationCoachingReminder(triggeredPhrase.getPhrase().getPhraseId(),
                            state.getIntervalColorZone());

                    // translate the phrase, if not translated already
                    phraseTranslator.translatePhraseList(phraseDto.getPhrase());

                    int triggerPriority = priorityService.getPriority(triggeredPhrase.getTrigger(),
                            state.isIntervalCoachingOff());

                    coachingPlayHelper.playCoaching(triggeredPhrase, triggerPriority, false);

                    state.setCoachingThrottleTime(timeProvider.now());

                    int currSpeedIn1000MetersPerSec;
                    // we'll need to store everything in metric
                    if (state.isUseMetricUnits()) {
                        // UtilsMath converts from kph or mph depending on the unit setting, and
                        // the int cast truncates any fraction.
                        currSpeedIn1000MetersPerSec = (int) UtilsMath.kphToThousandthMetersPerSec(currentValue);
                    } else {
                        currSpeedIn1000MetersPerSec = (int) UtilsMath.mphToThousandthMetersPerSec(currentValue);
                    }
                    eventLoggerProvider.get().logNarrationEvent(phraseDto.getPhraseId(),
                            state.getTargetSpeedIn1000MetersPerSec(), currSpeedIn1000MetersPerSec, 0);

                    // Stored as the last coaching phrase via UtilsVector.copyList.
                    state.setLastCoachingPhrase(UtilsVector.copyList(phraseDto.getPhrase()));
                    state.getCoachingRemindHelper().setCoachReminder(state.getCoachState());
                    state.setTimeToAnnounceZoneChange(false);
                } catch (Exception e) {
                    LOGGER.debug("Error playing phrase", e);
                }
            }
        }
    }

}
