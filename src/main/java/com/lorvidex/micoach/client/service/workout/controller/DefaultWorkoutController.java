/*
 * Sets up spoken coaching for a workout and picks the phrase played when each interval begins.
 * startWorkout stores the pace filter and workout manager in the shared TriggerManagerData, fires
 * the begin trigger when needed, and sends interval workouts to the planned or custom setup. Those
 * setups end in startNextInterval or in the single-target opener of startCustomPaceWorkout.
 * startNextInterval saves interval timing into the shared state and calls the private doNarrate,
 * which works out bounds through ZoneChangeCalculator, resets the per-interval flags, chooses a
 * speed, heart-rate or instructional phrase, fills it through PhraseManager and queues it through
 * CoachingPlayHelper. stopWorkout clears the state and fires the completion trigger; only
 * startWorkout and stopWorkout are synchronized.
 */
package com.lorvidex.micoach.client.service.workout.controller;

import android.app.Application;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.coaching.PhraseManager;
import com.lorvidex.micoach.client.service.coaching.WorkoutManager;
import com.lorvidex.micoach.client.service.coaching.WorkoutRecordingService;
import com.lorvidex.micoach.client.service.coaching.state.CoachState;
import com.lorvidex.micoach.client.service.coaching.state.DualModeNarrationEventBroadcaster;
import com.lorvidex.micoach.client.service.coaching.state.ZoneChangeCalculator;
import com.lorvidex.micoach.client.service.gps.filter.PaceSmoothingFilter;
import com.lorvidex.micoach.client.service.media.narration.phrase.PhraseListTranslator;
import com.lorvidex.micoach.client.service.media.narration.priority.TriggerPriorityService;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManager;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.service.workout.WorkoutEventLogger;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.PhraseDto;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.client.store.domain.user.CoachingMode;
import com.lorvidex.micoach.client.store.domain.workout.DurationType;
import com.lorvidex.micoach.client.store.domain.workout.FreeWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.client.util.CoachingPlayHelper;
import com.lorvidex.micoach.persistency.narration.NarrationService;
import com.lorvidex.micoach.persistency.narration.NarrationServiceProvider;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsVector;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.ContextScopedProvider;

/**
 * Coaching utility for broadcasting coaching events.
 */
public class DefaultWorkoutController implements WorkoutController {

    @Inject
    private WorkoutRecordingService workoutRecordingService;
    @Inject
    private UserProfileService profileService;
    @Inject
    private ZoneChangeCalculator zoneChangeCalculator;
    @Inject
    private TriggerPriorityService priorityService;
    /**
     * Each trigger-firing call gets a TriggerManager from this provider, using the injected
     * Application as the context.
     */
    @Inject
    private ContextScopedProvider<TriggerManager> triggerManagerProvider;
    @Inject
    private PhraseListTranslator phraseTranslator;
    /**
     * Shared state that every method here reads and writes: bounds, targets, interval index and
     * timing, per-interval played flags, and the last coaching phrase.
     */
    @Inject
    private TriggerManagerData state;
    @Inject
    private CoachingPlayHelper coachingPlayHelper;
    @Inject
    private TimeProvider timeProvider;
    @Inject
    private PhraseManager phraseManager;
    @Inject
    private DualModeNarrationEventBroadcaster eventBroadcaster;
    @Inject
    private CoachingContext coachingContext;
    @Inject
    private Application application;
    /**
     * Each narrating method asks this provider for a NarrationService and does nothing when it
     * returns null.
     */
    @Inject
    private NarrationServiceProvider narrationServiceProvider;
    /**
     * Each logging call asks this provider for a logger with get() instead of keeping one
     * instance.
     */
    @Inject
    private Provider<WorkoutEventLogger> eventLoggerProvider;

    /**
     * Named after the runtime class, so a subclass logs under its own name.
     */
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void startWorkout(Object workoutObject, PaceSmoothingFilter filter, WorkoutManager workoutMgr,
            boolean restoring) {
        // Statistics are read first because they give the elapsed seconds used to pick the
        // starting interval and the distance for the distance marker.
        WorkoutStatistics stats = workoutMgr.getWorkoutStatistics();
        state.setPaceSmoothingFilter(filter);
        state.setWorkoutMgr(workoutMgr);
        // Clears final statistics that an earlier stopWorkout may have stored.
        state.setFinalStats(null);

        // Only BaseIntervalWorkout objects take the interval path. Any other workout object just
        // gets the auto-update markers and the in-progress flag.
        boolean isCardio = workoutObject instanceof BaseIntervalWorkout;

        // When a workout is restored, neither the begin trigger nor the first-zone or assessment
        // narration is replayed.
        if (!restoring) {
            TriggerManager triggerManager = triggerManagerProvider.get(application);
            // BEGIN_WORKOUT is skipped only when the workout is cardio or free and coachingContext
            // says the begin phrase has already played. For example, a FreeWorkout whose begin
            // phrase has played fires nothing, while any other workout type always fires.
            if (!((isCardio || workoutObject instanceof FreeWorkout) && coachingContext.isBeginWorkoutPlayed())){
                triggerManager.fireTrigger(Trigger.BEGIN_WORKOUT);
            }
        }
        if (isCardio){
            BaseIntervalWorkout intervalWorkout = ((BaseIntervalWorkout) workoutObject);
            if (!intervalWorkout.isPlanned()){ //this is; test or assessment (custom) workout
                // custom workout which can have; time/interval/calorie 
                // workout duration and; HR/Pace/HR Pace/Pace hint speed target
                startCustomWorkout(workoutObject, stats);
            }
            else{
                // planned workout
                startPlannedWorkout(workoutObject, stats);
            }
            // First narration, placed after interval setup: assessments get the assessment
            // narration, and other interval workouts get the first-zone narration only when the
            // calculator says their definition counts duration.
            if (!restoring) {
                if (intervalWorkout.isAssessment()){
                    eventBroadcaster.broadcastAssessmentFirstNarration();
                }
                else if (zoneChangeCalculator.shouldCountDuration(intervalWorkout.getIntervalDefinition())) {
                    eventBroadcaster.broadcastFirstZoneNarration(intervalWorkout.getIntervalDefinition());
                }
            }
        }
        // Markers are refreshed only after the interval state is in place, and the in-progress
        // flag is raised last.
        state.updateNextAutoUpdateTimeMarker();
        state.updateNextAutoUpdateDistanceMarker(stats);
        state.setWorkoutInProgress(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void stopWorkout(WorkoutStatistics finalStats) {
        // The in-progress flag is cleared before the state is reset.
        state.setWorkoutInProgress(false);
        state.reset();
        // Final statistics are stored after reset(), so they keep the value passed in whatever
        // reset() clears.
        state.setFinalStats(finalStats);
        TriggerManager triggerManager = triggerManagerProvider.get(application);
        triggerManager.fireTrigger(Trigger.WORKOUT_COMPLETE);
        // Clearing this flag lets the next cardio or free workout fire BEGIN_WORKOUT again in
        // startWorkout.
        coachingContext.setBeginWorkoutPlayed(false);
    }

    /**
     * Stores the planned workout, switches zone narration on and, if there are intervals, starts
     * the interval at the elapsed time. With an empty interval list, the duration and index are
     * left as they were and nothing is narrated.
     */
    private void startPlannedWorkout(Object workoutObject, WorkoutStatistics stats){
        boolean haveGPSFeed = true;
        state.setPlannedWorkout(((BaseIntervalWorkout) workoutObject));
        IntervalDefinition intervalDefinition = state.getPlannedWorkout().getIntervalDefinition();
        // Copies the interval collection into a list so it can be read by index.
        List<Interval> intervals = new ArrayList<Interval>(intervalDefinition.getIntervals());
        state.setUseZoneNarration(true);
        if (intervals.size() > 0) {
            state.setPlannedWorkoutDuration(intervalDefinition.getWorkoutDuration());
            // Elapsed seconds are cut to an int before the lookup: 95.7 s looks up second 95. A
            // new workout at 0 s normally starts at the first interval, and a restored one resumes
            // mid-plan.
            state.setIntervalIdx(intervalDefinition.getIntervalIndexAtDuration((int)stats.getTotalWorkoutDurationSecs()));
            // The GPS flag passed on is false when the recording service reports a lost feed, and
            // true otherwise.
            startNextInterval(intervals, intervalDefinition.getDurationType(), stats, 
                    (workoutRecordingService.isLostGPSFeed() ? false: haveGPSFeed), false);
        }
    }
    
    /**
     * Only custom workouts with intensity type 1, or assessments, get any coaching setup. For any
     * other type, this only stores the workout and switches zone narration on.
     */
    private void startCustomWorkout(Object workoutObject, WorkoutStatistics stats){
        boolean haveGPSFeed = true;
        state.setCustomWorkout(((BaseIntervalWorkout) workoutObject));
        BaseIntervalWorkout customWorkout = state.getCustomWorkout();
        IntervalDefinition iw = customWorkout.getIntervalDefinition();
        List<Interval> intervals = new ArrayList<Interval>(iw.getIntervals());
        int intensityType = iw.getPreferredIntensityType();
        int workoutDurationType = iw.getDurationType(); // time/interval/calorie
        state.setUseZoneNarration(true);
        if (intensityType == 1 || customWorkout.isAssessment()){
            state.setIntervalIdx(iw.getIntervalIndexAtDuration((int)stats.getTotalWorkoutDurationSecs()));
            // Interval-duration workouts and assessments go through startNextInterval, which gets
            // the assessment flag so it stays silent for assessments. Time, calorie and other
            // duration types get the single-target opener instead.
            if ((workoutDurationType == DurationType.INTERVAL.getIntValue()) || customWorkout.isAssessment()){
                if (intervals.size() > 0) {
                    startNextInterval(intervals, workoutDurationType, stats, 
                            (workoutRecordingService.isLostGPSFeed() ? false: haveGPSFeed), 
                            customWorkout.isAssessment());
                }
            }
            else{
                if (intervals.size() > 0) {
                    // The pace opener always reads the first interval, not the index set just
                    // above.
                    startCustomPaceWorkout();
                }
            }
        }
    }
    
    /**
     * Builds and plays the opening phrase for a custom workout with one pace target taken from its
     * first interval. It reads the custom workout from state, so startCustomWorkout must have
     * stored it first; nothing happens when no NarrationService is available.
     */
    private void startCustomPaceWorkout(){
        NarrationService narrService = narrationServiceProvider.get();
        if (narrService != null) {
            PhraseDto phraseDto = null;
            float speedDeltaUpper = 0;
            float speedDeltaLower = 0;
            int speedTarget;
            float targetPace;
            state.setIntervalCoachingOff(false);
            IntervalDefinition iw = state.getCustomWorkout().getIntervalDefinition();
            int workoutDurationType = iw.getDurationType(); 
            int paceWorkoutDuration = iw.getWorkoutDuration();
            // The caller checks that the list is not empty, so get(0) has an element.
            Interval currInterval = new ArrayList<Interval>(iw.getIntervals()).get(0);
            
            // Speed targets are in thousandths of a metre per second, the unit the UtilsMath
            // conversions below take.
            speedTarget = currInterval.getSpeedTarget();
            // startCustomWorkout switches zone narration on just before calling here, so on that
            // path the zone branches below are the ones taken.
            if (state.isUseZoneNarration()){
                // A zero target means the interval has no pace of its own, so the midpoint of its
                // zone is used. Slow 2000 and fast 3000 give 2000 + 500 = 2500. Integer division
                // drops a half, so 2000 and 3001 also give 2500. If no zone is found, the target
                // stays 0.
                if (speedTarget == 0){
                    // target taken from zone
                    MiCoachZone zone = profileService.getZoneForColorId(currInterval.getZoneColorId());
                    if (zone != null){
                        speedTarget = zone.getSlowSpeedBoundary() + 
                                ((zone.getFastSpeedBoundary() - zone.getSlowSpeedBoundary())/2);
                    }
                }
            }
            // Heart-rate bounds come from ZoneChangeCalculator. The NarrationData here is thrown
            // away, and the target speed set inside refreshCoachingBounds is replaced below with
            // the interval's own speed target in mph.
            if (state.isWorkoutCoachedToHrm()){ // HR or HR/PACE coaching
                // recalc HR limits
                refreshCoachingBounds(currInterval, new NarrationData());

                // initialize speed target from the interval's pace target in case it is changed locally if coached to
                // HR rather than Pace
                state.setTargetSpeed(UtilsMath.thousandthMetersPerSecToMph(currInterval.getSpeedTarget()));
                state.setTargetSpeedIn1000MetersPerSec(currInterval.getSpeedTarget());        
            }
            else{ // PACE coaching
                // Pace coaching keeps bounds and target in km/h or mph to match the unit
                // preference. For example, a target of 2500 becomes 9.0 km/h.
                if (state.isUseMetricUnits()){ 
                    // buffer appropriate pace/zone unit per the equipment location preference
                    // buffer speed ranges for Pace and HR/PACE coaching
                    state.setTargetSpeed(UtilsMath.thousandthMetersPerSecToKph(speedTarget));
                    if (state.isUseZoneNarration()){
                        MiCoachZone zone = profileService.getZoneForColorId(currInterval.getZoneColorId());
                        if (zone != null){
                            state.setSpeedUpperBound(UtilsMath.thousandthMetersPerSecToKph(zone.getFastSpeedBoundary()));
                            state.setSpeedLowerBound(UtilsMath.thousandthMetersPerSecToKph(zone.getSlowSpeedBoundary()));
                        }
                    }
                    else{
                        // set up deltas
                        speedDeltaUpper = UtilsMath.thousandthMetersPerSecToKph(state.getSpeedTargetDeltaUpper());
                        speedDeltaLower = UtilsMath.thousandthMetersPerSecToKph(state.getSpeedTargetDeltaLower());
                        state.setSpeedUpperBound(state.getTargetSpeed() + speedDeltaUpper);
                        state.setSpeedLowerBound(state.getTargetSpeed() - speedDeltaLower);
                    }
                }
                else{
                    state.setTargetSpeed(UtilsMath.thousandthMetersPerSecToMph(speedTarget));
                    if (state.isUseZoneNarration()){
                        MiCoachZone zone = profileService.getZoneForColorId(currInterval.getZoneColorId());
                        if (zone != null){
                            state.setSpeedUpperBound(UtilsMath.thousandthMetersPerSecToMph(zone.getFastSpeedBoundary()));
                            state.setSpeedLowerBound(UtilsMath.thousandthMetersPerSecToMph(zone.getSlowSpeedBoundary()));
                        }
                    }
                    else{
                        // set up deltas
                        speedDeltaUpper = UtilsMath.thousandthMetersPerSecToMph(state.getSpeedTargetDeltaUpper());
                        speedDeltaLower = UtilsMath.thousandthMetersPerSecToMph(state.getSpeedTargetDeltaLower());
                        state.setSpeedUpperBound(state.getTargetSpeed() + speedDeltaUpper);
                        state.setSpeedLowerBound(state.getTargetSpeed() - speedDeltaLower);
                    }
                }
                // Stores the raw target, which in zone mode may be the zone midpoint computed
                // above.
                state.setTargetSpeedIn1000MetersPerSec(speedTarget); 
            }
            
            // Configure maintain target width - calculation ensure an even match of maintain coaching time
            // between speed up and slow down coaching
            if (state.isUseZoneNarration()){
                float insetAmt = (state.getSpeedUpperBound() - 
                        state.getSpeedLowerBound()) * .1f;
                state.setSpeedMaintainUpperBound(state.getSpeedUpperBound() - insetAmt);
                state.setSpeedMaintainLowerBound(state.getSpeedLowerBound() + insetAmt);
            }
            else{
                // Otherwise the band is half of each delta around the target, rounded to one
                // decimal: target 9.0 with both deltas 1.0 gives 8.5 to 9.5. On the heart-rate
                // path the deltas stay 0, so this band would collapse onto the target.
                state.setSpeedMaintainUpperBound(UtilsMath.round(state.getTargetSpeed() + (0.5f*speedDeltaUpper), 1));
                state.setSpeedMaintainLowerBound(UtilsMath.round(state.getTargetSpeed() - (0.5f*speedDeltaLower), 1));
            }
            
            // Target pace is rounded to a whole number and is put into pace-style phrases below.
            targetPace = UtilsMath.round(UtilsMath.speedToPace(state.getTargetSpeed()), 0);
            // Resets the per-interval coaching flags. Duration and zone colour are set to 0, and
            // the start and throttle times to now, because this opener is not tied to a single
            // interval.
            state.setPlayedSlowDown(false);
            state.setPlayedSpeedUp(false);
            state.setTimeLastCoached(0);
            state.setPlayedMaintain(false);
            state.setPlayedAchieved(false);
            state.setAdditionalNarrations(null);
            state.setIntervalStartTime(timeProvider.now());
            state.setIntervalDurationSecs(0);
            state.setCoachingThrottleTime(timeProvider.now());
            state.setIntervalColorZone(0);
            
            // narrate interval start - first -
            // play Achieve target Speed for Gold Interval
            // No need to catalogue this speed/pace for future triggering.
            if(state.isCoachToIntensityWithPace()){ // then play Speed for HR opener
                if(state.isDisplayIsPace()){
                    if (state.isUseZoneNarration()){
                        phraseDto = phraseManager.getPhrase(SteveIndex.SI_ZONE_FOR_DURATION);
                        int narrZoneColor = profileService.getZoneColorForSpeed(state.getTargetSpeedIn1000MetersPerSec());
                        phraseManager.substituteZoneColorInPhrase(phraseDto, 
                                3, narrZoneColor, false);
                    }
                    else{
                        // substitute PH_VAR_STAT with target pace on Achieve TARGET PACE phrase
                        phraseDto = phraseManager.getPhrase(SteveIndex.SI_TARGET_PACE_FOR_DUR);
                        phraseManager.substituteStatValueInPhrase(
                                phraseDto, 3, 3, targetPace, state.isUseMetricUnits());
                    }
                }
                else{
                    if (state.isUseZoneNarration()){
                        phraseDto = phraseManager.getPhrase(SteveIndex.SI_ZONE_FOR_DURATION);
                        int narrZoneColor = profileService.getZoneColorForSpeed(state.getTargetSpeedIn1000MetersPerSec());
                        phraseManager.substituteZoneColorInPhrase(phraseDto, 
                                3, narrZoneColor, false);
                    }
                    else{
                        // substitute PH_VAR_STAT with target speed on Achieve TARGET SPEED phrase
                        phraseDto = phraseManager.getPhrase(SteveIndex.SI_TARGET_SPEED_FOR_DURATION);
                        phraseManager.substituteStatValueInPhrase(
                                phraseDto, 3, 10, 
                                UtilsMath.round(state.getTargetSpeed(), 1), state.isUseMetricUnits());
                    }
                }
                // The speed-style opener logs the speed target, while the zone-colour opener below
                // logs 0 in its place.
                eventLoggerProvider.get().logNarrationEvent(phraseDto.getPhraseId(),
                        speedTarget, paceWorkoutDuration, workoutDurationType);
            }
            else{
                // play remaining of the Achieve zone for Planned Gold Interval phrases
                switch (currInterval.getZoneColorId()){
                case 1:
                {
                    phraseDto = phraseManager.getPhrase(SteveIndex.SI_BLUE_ZONE_WITH_DURATION);
                }
                    break;
                case 2:
                {
                    phraseDto = phraseManager.getPhrase(SteveIndex.SI_GREEN_ZONE_WITH_DURATION);
                }
                    break;
                case 3:
                {
                    phraseDto = phraseManager.getPhrase(SteveIndex.SI_YELLOW_ZONE_WITH_DURATION);
                }
                    break;
                case 4:
                {
                    phraseDto = phraseManager.getPhrase(SteveIndex.SI_RED_ZONE_WITH_DURATION);
                }
                    break;
                default:
                    logger.debug("invalid zone color id given: {}", currInterval.getZoneColorId());
                    break;
                }
                // Log the phrase being played
                eventLoggerProvider.get().logNarrationEvent((phraseDto != null) ? phraseDto.getPhraseId() : null,
                        0, paceWorkoutDuration, workoutDurationType);
            }

            // Nothing is played for a missing DTO or an empty phrase list.
            if (phraseDto != null && phraseDto.getPhrase() != null && !phraseDto.getPhrase().isEmpty()){
                // The duration type decides what goes into phrase slot 8. Time puts in the raw
                // duration after removing the units object, interval puts in a distance, calorie
                // puts in the raw value, and any other type removes the stat object entirely.
                if (workoutDurationType == DurationType.TIME.getIntValue()){
                    // remove Stat units phrase object before assigning appropriate units
                    phraseManager.removePhraseObject(phraseDto.getPhrase(), 
                            NarrationPhraseObject.PhraseType.WORKOUT_STAT_UNITS, 8);
                    // Rewrite the phraseDto duration value with given pace interval duration
                    phraseManager.substituteStatValueInPhrase(phraseDto, 
                            8, 1, 
                            paceWorkoutDuration, state.isUseMetricUnits());
                }
                else if (workoutDurationType == DurationType.INTERVAL.getIntValue()){
                    // Rewrite the phraseDto distance/speed value with given pace interval duration
                    float targetDist;
                    // The interval duration is treated as metres. In metric it becomes kilometres
                    // (5000 gives 5.0); otherwise it is converted through feet to miles (5000 m is
                    // about 3.11 mi), and either result is rounded to two decimals.
                    if (state.isUseMetricUnits()){
                        targetDist = (float)paceWorkoutDuration / 1000.0f;
                    }
                    else{
                        targetDist = UtilsMath.feetToMiles(UtilsMath.metersToFeet(paceWorkoutDuration));
                    }
                    targetDist = UtilsMath.round(targetDist, 2);
                    phraseManager.substituteStatValueInPhrase(phraseDto, 8, 
                            7, targetDist, state.isUseMetricUnits());
                }
                else if (workoutDurationType == DurationType.CALORIE.getIntValue()){
                    phraseManager.substituteStatValueInPhrase(phraseDto, 8, 
                            5, paceWorkoutDuration, state.isUseMetricUnits());
                }
                else{
                    // remove Stat phrase object as there is no duration to narrate
                    phraseManager.removePhraseObject(phraseDto.getPhrase(), 
                            NarrationPhraseObject.PhraseType.WORKOUT_STAT, 8);
                }
                
                // Priority always comes from TARGET_PACE_FOR_DURATION, whichever phrase was
                // chosen. Any exception from priority lookup, translation or playback is
                // swallowed, and if one occurs lastCoachingPhrase keeps its earlier value.
                try {
                    // finish playing phrase off...
                    int priority = priorityService.getPriority(Trigger.TARGET_PACE_FOR_DURATION, state.isIntervalCoachingOff());
                    phraseTranslator.translatePhraseList(phraseDto.getPhrase());
                    TriggeredPhrase triggeredPhrase = 
                            new TriggeredPhrase(Trigger.TARGET_PACE_FOR_DURATION, phraseDto);
                    // Passes false in the position where doNarrate passes !isFirstInterval().
                    coachingPlayHelper.playCoaching(triggeredPhrase, priority, false);
                    // Stores a copy of the phrase list rather than the list just handed to
                    // playback.
                    state.setLastCoachingPhrase(UtilsVector.copyList(phraseDto.getPhrase()));
                    
                }
                catch(Exception e) {
                    // ignore failure to queue
                }            
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void startNextInterval(List<Interval> intervals, int durationType, WorkoutStatistics stats, 
            boolean haveGPSFeed, boolean isAssessment) {
        // The index comes from state, so callers must set it first. An out-of-range index, or a
        // null narration service, leaves everything unchanged.
        int intervalIdx = state.getIntervalIdx();
        //Начало следующего интервала
        //Если позиция интервала в листе адекватна, получаем его значения
        if (intervalIdx >= 0 && intervalIdx < intervals.size()) {
            Interval nextInterval = intervals.get(intervalIdx);
            NarrationService narrStore = narrationServiceProvider.get();
            if (narrStore != null) {
                logger.debug("Starting next interval: {}", nextInterval);

                // Buffer interval in TriggerManager space.
                state.setIntervalStartTime(timeProvider.now()); 
                // The duration and its type are saved in state so that later phrase filling and
                // event logging can read them.
                state.setIntervalDurationSecs(nextInterval.getDuration());
                state.setIntervalDurationType(durationType);
                // The interval's disable flag is stored before the check below, which reads it
                // back from state.
                state.setIntervalCoachingOff(nextInterval.getDisableStandardNarration());
                // Narrate unless interval coaching is off or this is an assessment
                if (!isAssessment && !state.isIntervalCoachingOff()){
                    // Interval starts use the variant that does not allow heart-rate instructional
                    // fallback after the first interval.
                    doNarrate(nextInterval, stats, false);
                    
                    // calculate prefetch boundaries
                    if (intervalIdx < intervals.size() - 1) {
                        Interval nextNextInterval = intervals.get(intervalIdx + 1);
                        prefetchCoachingBounds(nextNextInterval);
                    }
                }
                else{
                    // no need to do interval coaching
                    logger.debug("No need for coaching, assessment: {} or coachingOff: {}", 
                                    isAssessment, state.isIntervalCoachingOff());
                    // Even when silent, the interval's additional narrations are buffered as a
                    // copy, so they stay available.
                    state.setAdditionalNarrations(UtilsVector.copyList(nextInterval.getAdditionalNarrations()));
                }
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void doNarrate(Interval nextInterval, WorkoutStatistics stats) {
        // Outside callers get the variant that allows heart-rate coaching; startNextInterval uses
        // the one that does not.
        doNarrate(nextInterval, stats, true);
    }
    
    /**
     * Shared body of both doNarrate entry points. It refreshes bounds, builds the maintain band,
     * resets the per-interval flags, chooses a phrase, then fills it and queues it. If no branch
     * sets a phrase, nothing is played.
     */
    private void doNarrate(Interval nextInterval, WorkoutStatistics stats, boolean allowHRCoaching) {

        logger.debug("Playing narrations at begin of interval. CoachingState: {}", state.getCoachingState());
        
        TriggeredPhrase triggeredPhrase = new TriggeredPhrase();
        NarrationData narrationData = new NarrationData();
            
        // buffer current speed for coaching
        narrationData.setCurrSpeed(stats.getSpeed(state.isUseMetricUnits()));

        // Bounds and target must be refreshed before the maintain band and target pace below,
        // because both read them from state.
        refreshCoachingBounds(nextInterval, narrationData);
        state.setTargetSpeedIn1000MetersPerSec(nextInterval.getSpeedTarget());
        
        // set up speed maintain boundaries
        if (state.isUseZoneNarration()){
            logger.debug("Using zone narration.");
            // 10% safety cushion maintain coaching above and below target speed
            float insetAmt = (state.getSpeedUpperBound() - 
                    state.getSpeedLowerBound()) * .1f;
            state.setSpeedMaintainUpperBound(state.getSpeedUpperBound() - insetAmt);
            state.setSpeedMaintainLowerBound(state.getSpeedLowerBound() + insetAmt);
        }
        else{
            logger.debug("Not using zone narration.");
            // half of each delta is the safety cushion used above and below target speed to 'maintain' coaching
            state.setSpeedMaintainUpperBound(UtilsMath.round(state.getTargetSpeed() + (0.5f*narrationData.getSpeedDeltaUpper()), 1));
            state.setSpeedMaintainLowerBound(UtilsMath.round(state.getTargetSpeed() - (0.5f*narrationData.getSpeedDeltaLower()), 1));
        }
                
        // Resets every per-interval played flag and the throttle time, so coaching from the
        // previous interval does not carry over.
        state.setPlayedSlowDown(false);
        state.setPlayedSpeedUp(false);
        state.setTimeLastCoached(0);
        state.setPlayedMaintain(false);
        state.setPlayedAchieved(false);
        state.setAdditionalNarrations(UtilsVector.copyList(nextInterval.getAdditionalNarrations()));
        state.setCoachingThrottleTime(timeProvider.now());
        state.setSpeedHintIssued(false);
        state.setIntervalColorZone(nextInterval.getZoneColorId());
            
        // Target pace is worked out after the refresh, so it reflects the new interval's target.
        narrationData.setTargetPace(UtilsMath.round(UtilsMath.speedToPace(state.getTargetSpeed()), 0));
        
        //  Coach to target speed/pace on next interval
        //  rules below clarify start of interval narrations.
        //  Start of interval narration is determined as follows:
        //  a.  narrate TARGET SPEED/PACE when:
        //      1.  narration coachingState set to 'Instructional'
        //  b.  narrate SLOW DOWN/SPEED UP/MAINTAIN SPEED etc. when:
        //      1.  is not the first starting interval for the workout or Instructional only state
        //          (in which case turn into SI_TARGET_PACE_FOR_DUR)
        boolean firstInterval = isFirstInterval();

        boolean coachToIntensityWithPace = state.isCoachToIntensityWithPace();
        boolean paceBasedCoaching = state.isWorkoutCoachedToGps();
        boolean hrBasedCoaching = state.isWorkoutCoachedToHrm();
  
        boolean instructionalOnly;
 
        // OFF is treated the same as INSTRUCTIONAL: neither gets corrective speed-up or slow-down
        // phrases at interval start.
        if ((state.getCoachingState() == CoachingMode.INSTRUCTIONAL.getValue()) || 
                (state.getCoachingState() == CoachingMode.OFF.getValue())){
            instructionalOnly = true;
        }
        else{
            instructionalOnly = false;
        }
        
        // Pace-based coaching is checked first and wins if the heart-rate flag is also set. With
        // neither flag, the phrase stays empty and nothing plays.
        if (paceBasedCoaching){ 
            logger.debug("Pace based coaching.");
            if (!firstInterval && !instructionalOnly){
                logger.debug("Coach to speed at interval begin.");
                coachToSpeedAtIntervalBegin(nextInterval, triggeredPhrase, narrationData);
            }
            else{
                if(coachToIntensityWithPace){ // then play Speed for HR opener without the time stamp
                    logger.debug("Instructional only coaching.");
                    coachToSpeedInstructional(nextInterval, triggeredPhrase, narrationData);
                }
                else{
                    // stay silent
                    logger.debug("Stay silent.");
                }
            }
        }
        else if (hrBasedCoaching){ // then can work with HR coaching bounds
            // Heart-rate correction runs for a non-first interval when HR instructional fallback
            // is not allowed, or whenever coaching is not instructional and a non-zero heart rate
            // is present. Example: interval 2 started from startNextInterval gets zone correction
            // even at 0 bpm, while the first interval with 0 bpm falls to the instructional
            // phrase.
            if ((!firstInterval && !allowHRCoaching)
                    || (!instructionalOnly && (stats.getCurrentHeartRate() != 0))){
                // HR coaching
                coachToHRZoneAtIntervalBegin(nextInterval, triggeredPhrase, stats);
            }
            else{
                coachToHRZoneInstructional(nextInterval, triggeredPhrase);
            }
        }
                    
        // substitute Time and/or Speed maintain speed phrase objects
        // set up phrase speedHintPhrase with desired speed hint
        // enqueue phrase speedHintPhrase
        if (!triggeredPhrase.isEmpty()){
            logger.debug("Triggered phrase is not empty. Trigger: {}", triggeredPhrase.getTrigger());
            // remove PH_VAR_STAT_UNITS from phrase as this phrase object is specific to zone coaching phrases
            phraseManager.removePhraseObject(triggeredPhrase.getPhraseList(), 
                    NarrationPhraseObject.PhraseType.WORKOUT_STAT_UNITS, 8);

            // if this is not as a result of a zone change then assume that this is a 'first zone'
            // narration attempt.  That is; there has been no previous zone coaching so set duration
            // of the interval
            if (isNarrationForZoneChange(triggeredPhrase.getTrigger()) == false){
                // assign duration of interval just set as per interval in the first zone coaching narration
                phraseManager.substituteStatValueInPhrase(triggeredPhrase.getPhrase(), 
                        8, 1, 
                        state.getIntervalDurationSecs(), state.isUseMetricUnits());
            }
            else{
                // update the coach state and its reminder when the coach state has changed
                CoachState prevCoachState = state.getCoachState();
                CoachState newCoachState = getCoachState(triggeredPhrase.getTrigger());
                // The coach state and its reminder are rewritten only when the state actually
                // changes, so repeating the same state keeps the existing reminder.
                if (prevCoachState != newCoachState){
                    state.setCoachState(newCoachState);
                    state.getCoachingRemindHelper().setCoachReminder(newCoachState);
                }
            }
            
            try {
                // Failures in priority lookup, translation or playback are swallowed. In that case
                // lastCoachingPhrase is not updated.
                int priority = priorityService.getPriority(triggeredPhrase.getTrigger(), state.isIntervalCoachingOff());
                phraseTranslator.translatePhraseList(triggeredPhrase.getPhraseList());
                // The third argument is false for the first interval and true for every later one.
                coachingPlayHelper.playCoaching(triggeredPhrase, priority, !isFirstInterval());
                state.setLastCoachingPhrase(UtilsVector.copyList(triggeredPhrase.getPhraseList()));
                
            }
            catch(Exception e) {
                // ignore failure to queue
            }
        }
        else{
            logger.debug("Triggered phrase is empty. Trigger: {}", triggeredPhrase.getTrigger());
        }
    }

    /**
     * Maps a trigger to a coaching state. Slow down and speed up triggers map to their
     * coaching states, all other triggers map to maintain.
     * @param trigger the trigger to map
     */
    private CoachState getCoachState(Trigger trigger){
        // MAINTAIN is the default, so both maintain triggers and any unlisted trigger map to it.
        CoachState retState = CoachState.MAINTAIN;

        switch (trigger){
            case SLOWDOWN_TO_TARGET:
            case SLOWDOWN_TO_TARGET_FOR_DURATION:
                retState = CoachState.SLOW_DOWN;
                break;
            case SPEEDUP_TO_TARGET:
            case SPEEDUP_TO_TARGET_FOR_DURATION:
                retState = CoachState.SPEED_UP;
                break;
            default:
                break;
        }
        return retState;
    }
    
    /**
     * Whether the trigger is one of the zone coaching triggers.
     * @param trigger the trigger to check
     */
    private boolean isNarrationForZoneChange(Trigger trigger){
        // TARGET_PACE_FOR_DURATION is not in this set, so instructional phrases take the
        // duration-filling branch in doNarrate.
        boolean inZoneTriggers = 
                (trigger == Trigger.SPEEDUP_TO_TARGET) 
                || (trigger == Trigger.SLOWDOWN_TO_TARGET)
                || (trigger == Trigger.MAINTAIN_PACE_FOR_DURATION)
                || (trigger == Trigger.MAINTAIN_TARGET_PACE)
                || (trigger == Trigger.SPEEDUP_TO_TARGET_FOR_DURATION)
                || (trigger == Trigger.SLOWDOWN_TO_TARGET_FOR_DURATION);
        return inZoneTriggers;
    }
    
    /**
     * Writes the bounds and target into shared state. The narration deltas go only into the
     * NarrationData passed in.
     */
    private void refreshCoachingBounds(Interval interval, NarrationData narrationData) {
        ZoneChangeCalculator.CoachingBounds coachingBounds = 
                zoneChangeCalculator.calculateCoachingBounds(profileService, state, interval);
        
        state.setSpeedUpperBound(coachingBounds.getUpperBoundary());
        state.setSpeedLowerBound(coachingBounds.getLowerBoundary());
        state.setTargetSpeed(coachingBounds.getTarget());
        
        narrationData.setSpeedDeltaLower(coachingBounds.getNarrationSpeedDeltaLower());
        narrationData.setSpeedDeltaUpper(coachingBounds.getNarrationSpeedDeltaUpper());   
    }
    
    /**
     * Writes only the prefetch bounds, so the current interval's bounds and target stay untouched.
     */
    private void prefetchCoachingBounds(Interval interval) {
        ZoneChangeCalculator.CoachingBounds coachingBounds = 
                zoneChangeCalculator.calculateCoachingBounds(profileService, state, interval);
        
        state.setPrefetchUpperBound(coachingBounds.getUpperBoundary());
        state.setPrefetchLowerBound(coachingBounds.getLowerBoundary());
    }
    
    private boolean isFirstInterval() {
        // Depends only on the index, so a restored workout that resumes at a later interval is
        // never treated as the first.
        return state.getIntervalIdx() == 0;
    }

    /**
     * Compares current speed with the outer bounds, not the maintain band. With bounds 9.0 to
     * 11.0, a speed of 8.5 gives speed-up, 11.5 gives slow-down, and 10.0 or either exact bound
     * gives maintain. An infinite target pace leaves the phrase unset.
     */
    private void coachToSpeedAtIntervalBegin(Interval nextInterval, TriggeredPhrase triggeredPhrase,
            NarrationData narrationData) {
        // coach to pace using the earlier refreshed pace boundaries
        SteveIndex phraseId;
        if (narrationData.getCurrSpeed() < state.getSpeedLowerBound()){ 
            if (narrationData.getTargetPace() != Float.POSITIVE_INFINITY){
                triggeredPhrase.setTrigger(Trigger.SPEEDUP_TO_TARGET_FOR_DURATION);
                triggeredPhrase.setPhrase(phraseManager.getPhrase(SteveIndex.SI_SPEED_UP_TO_TARGET_FOR_DUR));
                phraseId = SteveIndex.SI_SPEED_UP_TO_TARGET_FOR_DUR;
                // Pace display puts the rounded target pace into the phrase, speed display the
                // target speed rounded to one decimal, and zone narration replaces either with the
                // zone colour for the raw target.
                if (state.isDisplayIsPace()){
                    if (state.isUseZoneNarration()){
                        narrationData.setNarrZoneColor(profileService.getZoneColorForSpeed(state.getTargetSpeedIn1000MetersPerSec()));
                        phraseManager.substituteZoneColorInPhrase(triggeredPhrase.getPhrase(), 
                                3, narrationData.getNarrZoneColor(), false);
                    }
                    else{
                        phraseManager.substituteStatValueInPhrase(triggeredPhrase.getPhrase(), 
                                3, 3, narrationData.getTargetPace(), 
                                state.isUseMetricUnits());
                    }
                }
                else{
                    if (state.isUseZoneNarration()){
                        narrationData.setNarrZoneColor(profileService.getZoneColorForSpeed(state.getTargetSpeedIn1000MetersPerSec()));
                        phraseManager.substituteZoneColorInPhrase(triggeredPhrase.getPhrase(), 
                                3, narrationData.getNarrZoneColor(), false);
                    }
                    else{
                        phraseManager.substituteStatValueInPhrase(triggeredPhrase.getPhrase(), 
                                3, 10, UtilsMath.round(state.getTargetSpeed(), 1), 
                                state.isUseMetricUnits());
                    }
                }
                // Records which correction was played and when, so the shared state knows what has
                // been said in this interval.
                state.setPlayedSpeedUp(true);
                state.setTimeLastCoached(timeProvider.now());
                
                eventLoggerProvider.get().logNarrationEvent(phraseId, nextInterval.getSpeedTarget(),
                        state.getIntervalDurationSecs(), state.getIntervalDurationType());
            }
        }
        else if (narrationData.getCurrSpeed() > state.getSpeedUpperBound()){
            if (narrationData.getTargetPace() != Float.POSITIVE_INFINITY){
                triggeredPhrase.setTrigger(Trigger.SLOWDOWN_TO_TARGET_FOR_DURATION);
                triggeredPhrase.setPhrase(phraseManager.getPhrase(SteveIndex.SI_SLOW_DOWN_TO_TARGET_FOR_DUR));
                phraseId = SteveIndex.SI_SLOW_DOWN_TO_TARGET_FOR_DUR;
                if (state.isDisplayIsPace()){
                    if (state.isUseZoneNarration()){
                        narrationData.setNarrZoneColor(profileService.getZoneColorForSpeed(state.getTargetSpeedIn1000MetersPerSec()));
                        phraseManager.substituteZoneColorInPhrase(triggeredPhrase.getPhrase(), 
                                3, narrationData.getNarrZoneColor(), false);
                    }
                    else{
                        phraseManager.substituteStatValueInPhrase(triggeredPhrase.getPhrase(), 
                                3, 3, narrationData.getTargetPace(), 
                                state.isUseMetricUnits());
                    }
                }
                else{
                    if (state.isUseZoneNarration()){
                        narrationData.setNarrZoneColor(profileService.getZoneColorForSpeed(state.getTargetSpeedIn1000MetersPerSec()));
                        phraseManager.substituteZoneColorInPhrase(triggeredPhrase.getPhrase(), 
                                3, narrationData.getNarrZoneColor(), false);
                    }
                    else{
                        phraseManager.substituteStatValueInPhrase(triggeredPhrase.getPhrase(), 
                                3, 10, UtilsMath.round(state.getTargetSpeed(), 1),
                                state.isUseMetricUnits());
                    }
                }
                state.setPlayedSlowDown(true);
                state.setTimeLastCoached(timeProvider.now());
                
                eventLoggerProvider.get().logNarrationEvent(phraseId, nextInterval.getSpeedTarget(),
                        state.getIntervalDurationSecs(), state.getIntervalDurationType());
            }
        }
        else{
            // pace within boundaries for target, play maintain
            if (narrationData.getTargetPace() != Float.POSITIVE_INFINITY){
                triggeredPhrase.setTrigger(Trigger.MAINTAIN_PACE_FOR_DURATION);
                triggeredPhrase.setPhrase(phraseManager.getPhrase(SteveIndex.SI_MAINTAIN_PACE_FOR_DUR));
                phraseId = SteveIndex.SI_MAINTAIN_PACE_FOR_DUR;
                if (state.isDisplayIsPace()){
                    if (state.isUseZoneNarration()){
                        narrationData.setNarrZoneColor(profileService.getZoneColorForSpeed(state.getTargetSpeedIn1000MetersPerSec()));
                        phraseManager.substituteZoneColorInPhrase(triggeredPhrase.getPhrase(), 
                                3, narrationData.getNarrZoneColor(), false);
                    }
                    else{
                        phraseManager.substituteStatValueInPhrase(triggeredPhrase.getPhrase(), 
                                3, 3, narrationData.getTargetPace(), 
                                state.isUseMetricUnits());
                    }
                }
                else{
                    if (state.isUseZoneNarration()){
                        narrationData.setNarrZoneColor(profileService.getZoneColorForSpeed(state.getTargetSpeedIn1000MetersPerSec()));
                        phraseManager.substituteZoneColorInPhrase(triggeredPhrase.getPhrase(), 
                                3, narrationData.getNarrZoneColor(), false);
                    }
                    else{
                        phraseManager.substituteStatValueInPhrase(triggeredPhrase.getPhrase(), 
                                3, 10, UtilsMath.round(state.getTargetSpeed(), 1), 
                                state.isUseMetricUnits());
                    }
                }
                state.setPlayedMaintain(true);
                state.setTimeLastCoached(timeProvider.now());
                
                eventLoggerProvider.get().logNarrationEvent(phraseId, nextInterval.getSpeedTarget(),
                        state.getIntervalDurationSecs(), state.getIntervalDurationType());
            }
        }
    }

    /**
     * Picks the zone phrase with duration by colour id. The logged id is the plain zone index, not
     * the phrase with duration. An unknown colour leaves the phrase unset and logs UNKNOWN, but
     * the trigger is still set.
     */
    private void coachToHRZoneInstructional(Interval nextInterval, TriggeredPhrase triggeredPhrase) {
        SteveIndex phraseId = SteveIndex.UNKNOWN;
        switch (nextInterval.getZoneColorId()){
        case 1:
        {
            triggeredPhrase.setPhrase(phraseManager.getPhrase(SteveIndex.SI_BLUE_ZONE_WITH_DURATION));
            phraseId = SteveIndex.SI_BLUE_ZONE;
        }
            break;
        case 2:
        {
            triggeredPhrase.setPhrase(phraseManager.getPhrase(SteveIndex.SI_GREEN_ZONE_WITH_DURATION));
            phraseId = SteveIndex.SI_GREEN_ZONE;
        }
            break;
        case 3:
        {
            triggeredPhrase.setPhrase(phraseManager.getPhrase(SteveIndex.SI_YELLOW_ZONE_WITH_DURATION));
            phraseId = SteveIndex.SI_YELLOW_ZONE;
        }
            break;
        case 4:
        {
            triggeredPhrase.setPhrase(phraseManager.getPhrase(SteveIndex.SI_RED_ZONE_WITH_DURATION));
            phraseId = SteveIndex.SI_RED_ZONE;
        }
            break;
        default:
            logger.debug("Invalid zone color id given: {}", nextInterval.getZoneColorId());
            break;
        }
        // This trigger is outside the zone-change set, so doNarrate puts the interval duration
        // into the phrase.
        triggeredPhrase.setTrigger(Trigger.TARGET_PACE_FOR_DURATION);
        
        eventLoggerProvider.get().logNarrationEvent(phraseId, 0,
                state.getIntervalDurationSecs(), state.getIntervalDurationType());
    }
    
    /**
     * Heart-rate correction reuses the speed bounds as heart-rate limits, cut to int: a bound of
     * 150.7 becomes 150. With bounds 145 to 160, a rate of 140 gives speed-up, and any rate from
     * 145 to 160 gives maintain.
     */
    private void coachToHRZoneAtIntervalBegin(Interval nextInterval, TriggeredPhrase triggeredPhrase,
            WorkoutStatistics stats) {
        int currHr = stats.getCurrentHeartRate();
        int narrZoneColor;
        int fHRUpperBound = (int) state.getSpeedUpperBound();
        int fHRLowerBound = (int) state.getSpeedLowerBound();
        SteveIndex phraseId; 
        if (currHr < fHRLowerBound){
            // speed up to HR
            phraseId = SteveIndex.SI_SPEED_UP_TO_TARGET_FOR_DUR;            
        }
        else if (currHr > fHRUpperBound){
            // slow down to HR 
            phraseId = SteveIndex.SI_SLOW_DOWN_TO_TARGET_FOR_DUR;            
        }
        else{
            // HR within boundaries for target, play maintain (just like pace coaching)
            phraseId = SteveIndex.SI_MAINTAIN_PACE_FOR_DUR;            
        }
        // Uses the same phrase ids as pace coaching, but the zone colour comes straight from the
        // interval instead of a speed lookup.
        triggeredPhrase.setPhrase(phraseManager.getPhrase(phraseId));
        narrZoneColor = nextInterval.getZoneColorId();
        phraseManager.substituteZoneColorInPhrase(triggeredPhrase.getPhrase(), 
            3, narrZoneColor, false);
        
        // Sets triggers without duration, which are still in the zone-change set, so doNarrate
        // updates the coach state instead of adding the duration.
        if (phraseId == SteveIndex.SI_SPEED_UP_TO_TARGET_FOR_DUR){
            state.setPlayedSpeedUp(true);
            triggeredPhrase.setTrigger(Trigger.SPEEDUP_TO_TARGET);
        }
        else if (phraseId == SteveIndex.SI_SLOW_DOWN_TO_TARGET_FOR_DUR){
            state.setPlayedSlowDown(true);
            triggeredPhrase.setTrigger(Trigger.SLOWDOWN_TO_TARGET);
        }
        else{
            state.setPlayedMaintain(true);
            triggeredPhrase.setTrigger(Trigger.MAINTAIN_TARGET_PACE);
        }

        state.setTimeLastCoached(timeProvider.now());

        eventLoggerProvider.get().logNarrationEvent(phraseId, nextInterval.getSpeedTarget(),
                state.getIntervalDurationSecs(), state.getIntervalDurationType());
    }
    
    /**
     * Sets up the opening target phrase with TARGET_PACE_FOR_DURATION. Zone narration uses the
     * zone phrase whatever the display mode. An infinite target pace leaves the phrase and trigger
     * unset and logs nothing.
     */
    private void coachToSpeedInstructional(Interval nextInterval, TriggeredPhrase triggeredPhrase,
            NarrationData narrationData) {
        SteveIndex phraseId;
        if (narrationData.getTargetPace() != Float.POSITIVE_INFINITY){
            triggeredPhrase.setTrigger(Trigger.TARGET_PACE_FOR_DURATION);
            // set up phrase speedHintPhrase with desired speed hint
            if(state.isDisplayIsPace()){
                if (state.isUseZoneNarration()){
                    triggeredPhrase.setPhrase(phraseManager.getPhrase(SteveIndex.SI_ZONE_FOR_DURATION));
                    phraseId = SteveIndex.SI_ZONE_FOR_DURATION;
                    
                    narrationData.setNarrZoneColor(profileService.getZoneColorForSpeed(state.getTargetSpeedIn1000MetersPerSec()));
                    phraseManager.substituteZoneColorInPhrase(triggeredPhrase.getPhrase(), 
                            3, narrationData.getNarrZoneColor(), false);
                }
                else{
                    // substitute PH_VAR_STAT with target pace on Achieve TARGET PACE phrase
                    triggeredPhrase.setPhrase(phraseManager.getPhrase(SteveIndex.SI_TARGET_PACE_FOR_DUR));
                    phraseId = SteveIndex.SI_TARGET_PACE_FOR_DUR;
                    phraseManager.substituteStatValueInPhrase(
                            triggeredPhrase.getPhrase(), 3, 3, 
                            narrationData.getTargetPace(), state.isUseMetricUnits());
                }
            }
            else{
                if (state.isUseZoneNarration()){
                    triggeredPhrase.setPhrase(phraseManager.getPhrase(SteveIndex.SI_ZONE_FOR_DURATION));
                    phraseId = SteveIndex.SI_ZONE_FOR_DURATION;
                    narrationData.setNarrZoneColor(profileService.getZoneColorForSpeed(state.getTargetSpeedIn1000MetersPerSec()));
                    phraseManager.substituteZoneColorInPhrase(triggeredPhrase.getPhrase(), 
                            3, narrationData.getNarrZoneColor(), false);
                }
                else{
                    // substitute PH_VAR_STAT with target speed on Achieve TARGET SPEED phrase
                    triggeredPhrase.setPhrase(phraseManager.getPhrase(SteveIndex.SI_TARGET_SPEED_FOR_DURATION));
                    phraseId = SteveIndex.SI_TARGET_SPEED_FOR_DURATION;
                    phraseManager.substituteStatValueInPhrase(triggeredPhrase.getPhrase(), 
                            3, 10, UtilsMath.round(state.getTargetSpeed(), 1),
                            state.isUseMetricUnits());
                }
            }
            eventLoggerProvider.get().logNarrationEvent(phraseId, nextInterval.getSpeedTarget(),
                    state.getIntervalDurationSecs(), state.getIntervalDurationType());
        }
    }
}
