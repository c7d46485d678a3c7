/*
 * Builds the spoken list of workout statistics (time, distance, calories, stride rate, pace,
 * target pace and heart rate) for the milestone, info-update and workout-summary triggers.
 * getPhraseList is the entry point. createPhraseList picks a statistics source and decides from
 * the flags in TriggerManagerData which items to say. Each doSay helper then fetches a phrase
 * template from the NarrationService, fills in the value through PhraseManager and appends the
 * result to one shared list in a fixed order. Between items, addSilence inserts the
 * SI_SILENCE_500MS phrase list, loaded once and cached in this object; the time of the last
 * summary is kept in TriggerManagerData instead.
 */
package com.lorvidex.micoach.client.service.media.triggering.strategy;

import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.coaching.PhraseManager;
import com.lorvidex.micoach.client.service.coaching.WorkoutRecordingService;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObjectFactory;
import com.lorvidex.micoach.client.store.domain.narration.PhraseDto;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.narration.NarrationService;
import com.lorvidex.micoach.persistency.narration.NarrationServiceProvider;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsVector;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.rms.RecordStoreException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Phrase-list strategy for the three triggers registered in the constructor; supportsTrigger is
 * the check for whether getPhraseList applies.
 */
public class WorkoutSummaryTriggeringStrategy implements PhraseListTriggeringStrategy {

    /**
     * A distance interval not above this value means milestone distances are spoken unrounded.
     */
    private static final float EMPTY_DISTANCE_INTERVAL = 0.0f;
    /**
     * Seconds per minute, multiplied by the auto-update time interval so it can be compared with a
     * duration in seconds.
     */
    private static final long ONE_MINUTE = 60;
    /**
     * A time interval not above this value means milestone times are spoken unrounded.
     */
    private static final long EMPTY_TIME_INTERVAL = 0;

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Inject
    private TimeProvider timeProvider;

    @Inject
    private NarrationServiceProvider narrationServiceProvider;

    @Inject
    private UserProfileService userProfileService;

    @Inject
    private PhraseManager phraseManager;

    @Inject
    private Provider<WorkoutRecordingService> workoutRecordingServiceProvider;

    /**
     * Lazily loaded by getSilencePhrase on the first call and reused for the life of this object,
     * even if a later call passes a different NarrationService.
     */
    private List<NarrationPhraseObject> silence500ms;

    /**
     * Membership list that supportsTrigger searches; it is filled only in the constructor.
     */
    private List<Trigger> triggerConstants = new LinkedList<Trigger>();

    public WorkoutSummaryTriggeringStrategy() {
        triggerConstants.add(Trigger.TRIGGER_MILESTONE);
        triggerConstants.add(Trigger.TRIGGER_INFO_UPDATE);
        triggerConstants.add(Trigger.WORKOUT_SUMMARY);

    }

    /**
     * Returns null in several cases: a record-store or data-access failure, a workout summary
     * requested within 300000 of the last one, a milestone when auto update is set to never, or no
     * statistics being available. An empty list is also possible when statistics exist but no say
     * flag is set, so callers must handle both.
     */
    @Override
    public List<NarrationPhraseObject> getPhraseList(TriggerManagerData state, Trigger trigger) {
        // Stays null when createPhraseList throws, because the exception is logged here and not
        // rethrown.
        List<NarrationPhraseObject> phraseList = null;
        try {
            phraseList = createPhraseList(state, trigger);

        } catch (RecordStoreException | DataAccessException e) {
            logger.warn("Error creating phrase list.", e);
        }

        return phraseList;
    }

    private List<NarrationPhraseObject> createPhraseList(TriggerManagerData state, Trigger trigger)
            throws RecordStoreException, DataAccessException {
        // Stays null whenever the time gate or the milestone check below skips the work.
        List<NarrationPhraseObject> phraseList = null;

        // if this is an automatic summary and it's been less than 5 minutes since the last one, exit
        // 5 minutes = 1000*60*5 = 300000
        if (!Trigger.WORKOUT_SUMMARY.equals(trigger)
                || timeProvider.now() - state.getTimeLastSummaryTriggered() >= 300000L) {
            // tts service
            NarrationService narrationService = narrationServiceProvider.get();

            // Only milestones are suppressed by the never-auto-update setting; info updates and
            // summaries always continue.
            if (!Trigger.TRIGGER_MILESTONE.equals(trigger) || !state.isAutoUpdateNever()) {
                // don't say anything if we're doing quiet workout stats and this is a milestone
                WorkoutStatistics stats = null;
                // check if we had a gps problem in summary
                boolean haveGPSFeed = true;
                // Final stats are used only for a summary. haveGPSFeed stays true in that case, so
                // lost GPS never hides distance or calories from a final summary.
                if (Trigger.WORKOUT_SUMMARY.equals(trigger) && state.getFinalStats() != null) {
                    // use the final stats
                    stats = state.getFinalStats();

                } else if (state.getWorkoutMgr() != null) {
                    // use the real time stats
                    stats = state.getWorkoutMgr().getWorkoutStatistics();
                    // The GPS loss flag is read only alongside real-time stats, from the recording
                    // service obtained through its provider at call time.
                    haveGPSFeed = !(workoutRecordingServiceProvider.get().isLostGPSFeed());
                }

                // check we have stats
                if (stats != null) {
                    // The list is created only once stats exist, which is what separates a null
                    // result from an empty one.
                    phraseList = new ArrayList<>();

                    // Time is always first when enabled, and doSayTime adds no leading pause, so
                    // the list never starts with silence.
                    if (state.isSayTime()) {
                        doSayTime(phraseList, narrationService, state, stats, trigger);
                    }

                    // The GPS feed state passed here can veto distance even when the user asked
                    // for it.
                    if (state.isSayDistance() && checkSayDistance(state, haveGPSFeed)) {
                        doSayDistance(phraseList, narrationService, state, stats, trigger);
                    }

                    if (state.isSayCalories() && checkSayCalories(state, haveGPSFeed)) {
                        doSayCalories(phraseList, narrationService, state, stats);
                    }

                    // A stride rate of zero or less is skipped, so a missing sensor never produces
                    // a spoken zero.
                    if (state.isSayStrideRate() && stats.getCurrentStrideRate() > 0) {
                        doSayStrideRate(phraseList, narrationService, stats);
                    }

                    // if this is a automatic summary, see if we should update pace
                    // info
                    if (Trigger.TRIGGER_INFO_UPDATE.equals(trigger)
                            || Trigger.TRIGGER_MILESTONE.equals(trigger)) {
                        // Pace and target pace are spoken only for automatic updates and
                        // milestones, never in the workout summary.
                        if (state.isSayPace()) {
                            doSayPace(phraseList, narrationService, state, stats);
                        }

                        if (state.isSayTargetPace()) {
                            doSayTargetPace(state, phraseList, narrationService);
                        }
                    }

                    if (state.isSayHeartRate()) {
                        doSayHeartRate(phraseList, narrationService, state, stats);
                    }
                }

                // The timestamp is recorded even when no stats were found, so another summary
                // inside the 300000 window is still suppressed.
                if (Trigger.WORKOUT_SUMMARY.equals(trigger)) {
                    state.setTimeLastSummaryTriggered(timeProvider.now());
                }
            }
        }

        return phraseList;
    }

    /**
     * Appends a pause (only if something came before) and then the stride-rate phrase, filled from
     * the current stride rate with the metric flag fixed to false.
     */
    private void doSayStrideRate(List<NarrationPhraseObject> phraseList, NarrationService narrationService, WorkoutStatistics stats)
            throws DataAccessException, RecordStoreException {
        // add a short pause
        addSilence(phraseList, narrationService);

        // add stride rate
        PhraseDto nextPhrase = narrationService.getPhrase(SteveIndex.SI_STRIDE_RATE_NUMBER);
        phraseManager.substituteStatValueInPhrase(nextPhrase, 12, 12, stats.getCurrentStrideRate(), false);

        addPhrase(phraseList, nextPhrase);
    }

    /**
     * Decides whether the calorie figure can be trusted from which sensors were used. SDM or HRM
     * always allows it. GPS without heart-rate coaching allows it only while the feed is alive, so
     * GPS-only with a lost feed gives false. Every other combination, including GPS with
     * heart-rate coaching, falls to the last branch and returns the coached-to-HRM flag.
     */
    private boolean checkSayCalories(TriggerManagerData state, boolean haveGPSFeed) {
        boolean retval;
        if (state.isWorkoutUseSdm() || state.isWorkoutUseHrm()) {
            // calories was measured by sdm or hr monitor
            retval = true;

        } else if (state.isWorkoutUseGps() && !state.isWorkoutCoachedToHrm()) {
            // distance was measured by gps and it was used to calculate
            // calories; have to check g p s
            retval = haveGPSFeed;
        } else {
            // if we're coaching to heart rate, then calories were coming from
            // there
            retval = state.isWorkoutCoachedToHrm();
        }

        return retval;
    }

    // distance is available from the sdm, or from the gps while it has a feed
    private boolean checkSayDistance(TriggerManagerData state, boolean haveGPSFeed) {
        // Example: SDM on gives true regardless of GPS; GPS only with a lost feed gives false.
        return state.isWorkoutUseSdm() || (state.isWorkoutUseGps() && haveGPSFeed);
    }

    /**
     * Either speaks the heart-rate zone followed by the numeric rate, or only the numeric rate,
     * depending on zone narration, the zone colour and the pace-intensity setting.
     */
    private void doSayHeartRate(List<NarrationPhraseObject> phraseList, NarrationService narrationService,
            TriggerManagerData state, WorkoutStatistics stats) throws RecordStoreException, DataAccessException {
        // say heart rate if coaching to HRM or had a min heart rate (don't say
        // "zero beats per minute")
        if (state.isWorkoutCoachedToHrm() || stats.getMinHeartRate() > 0) {
            // Starts from the user's zone narration setting, which the zone colour check below can
            // turn off.
            boolean sayZone = state.isUseZoneNarration();

            int currHeartRate = stats.getCurrentHeartRate();

            // add a 500 ms pause between the previous info and heart rate
            if (phraseList.isEmpty() == false) {
                // Same effect as addSilence: the pause goes in only when something was already
                // said.
                UtilsVector.appendList(phraseList, getSilencePhrase(narrationService));
            }

            int narrZoneColor = userProfileService.getZoneColorForHeartRate(currHeartRate);
            // Zone colours 0 and 5 force plain beats-per-minute narration even when zone narration
            // is on.
            if (narrZoneColor == 0
                    || narrZoneColor == 5) {
                // ignore this if the zone color is none or zone
                // zero
                sayZone = false;
            }

            PhraseDto nextPhrase;
            // With coach-to-intensity-with-pace on, the heart-rate zone is never spoken; the zone
            // is left to the pace narration in doSayPace.
            if (sayZone && !state.isCoachToIntensityWithPace()) {
                // we are displaying heart rate zones, and not doing
                // coachToIntensityWithPace, so let's tell them the HR zone

                nextPhrase = narrationService.getPhrase(SteveIndex.SI_HEART_RATE_NUMBER);
                phraseManager.substituteZoneColorInPhrase(nextPhrase, 
                        11, narrZoneColor, false);

                // The silence is appended inside the phrase's own object list, before the number,
                // so the pause falls between the zone wording and the rate value.
                UtilsVector.appendList(nextPhrase.getPhrase(), getSilencePhrase(narrationService));
                NarrationPhraseObject hrPhraseObject = NarrationPhraseObjectFactory
                        .createForWorkoutStat(11,
                                stats.getCurrentHeartRate());

                // The numeric heart rate is added as a separate workout-stat object after the zone
                // wording and the pause.
                nextPhrase.getPhrase().add(hrPhraseObject);
            } else {
                // we say the HR in beats per minute

                nextPhrase = narrationService.getPhrase(SteveIndex.SI_HEART_RATE_NUMBER);

                phraseManager.substituteStatValueInPhrase(nextPhrase,
                        11,
                        11, stats.getCurrentHeartRate(), false);
            }

            addPhrase(phraseList, nextPhrase);
        }
    }

    /**
     * The pause is appended before the target speed is checked, so it stays in the list even when
     * no target phrase follows.
     */
    private void doSayTargetPace(TriggerManagerData state, List<NarrationPhraseObject> phraseList,
            NarrationService narrationService) throws RecordStoreException, DataAccessException {
        // add a short pause
        addSilence(phraseList, narrationService);

        if (state.getTargetSpeed() != 0.0f) {
            // Target speed is converted to pace and rounded to zero decimals for the pace phrase;
            // the speed phrase below rounds the raw speed to one decimal instead.
            float pace = UtilsMath
                    .round(UtilsMath.speedToPace(state.getTargetSpeed()), 0);
            PhraseDto nextPhrase;
            if (state.isDisplayIsPace()) {
                nextPhrase = createTargetValuePhrase(narrationService, state,
                        SteveIndex.SI_WORKOUT_TARGET_PACE, pace);
            } else {
                nextPhrase = createTargetValuePhrase(narrationService, state,
                        SteveIndex.SI_TARGET_SPEED,
                        UtilsMath.round(state.getTargetSpeed(), 1));
            }

            addPhrase(phraseList, nextPhrase);
        } else {
            // With no target speed, a zone is spoken only when the coaching method is HR and the
            // interval zone colour is neither 0 nor 5.
            if (state.getCoachingState() == CoachingMethod.HR.getValue()) {
                // if coaching to HR Zone, let's tell them their zone
                int zoneColor = state.getIntervalColorZone();
                if (zoneColor != 0 && zoneColor != 5) {
                    PhraseDto nextPhrase = doSayTargetZone(narrationService, zoneColor);
                    if (nextPhrase != null) {
                        addPhrase(phraseList, nextPhrase);
                    }
                }
            }
        }
    }

    /**
     * Maps zone colours 1 to 4 onto their target-zone phrases (1 blue, 2 green, 3 yellow, 4 red);
     * any other value gives null, which the caller skips.
     */
    private PhraseDto doSayTargetZone(NarrationService narrationService, int zoneColor)
            throws DataAccessException {
        SteveIndex steveIndex = null;
        switch (zoneColor) {
        case 4:
            steveIndex = SteveIndex.SI_TARGET_RED_ZONE;
            break;

        case 1:
            steveIndex = SteveIndex.SI_TARGET_BLUE_ZONE;
            break;

        case 2:
            steveIndex = SteveIndex.SI_TARGET_GREEN_ZONE;
            break;

        case 3:
            steveIndex = SteveIndex.SI_TARGET_YELLOW_ZONE;
            break;

        default:
            break;
        }

        return steveIndex != null ? narrationService.getPhrase(steveIndex) : null;
    }

    /**
     * Loads the target phrase and fills it either with the zone colour for the target speed,
     * ignoring value, when zone narration is on, or with value in the user's units.
     */
    private PhraseDto createTargetValuePhrase(NarrationService narrationService,
            TriggerManagerData state, SteveIndex steveIndex, float value)
            throws RecordStoreException, DataAccessException {
        PhraseDto nextPhrase = narrationService.getPhrase(steveIndex);

        if (state.isUseZoneNarration()) {
            // we say target zone

            int narrZoneColor = userProfileService.getZoneColorForSpeed(state
                    .getTargetSpeedIn1000MetersPerSec());
            phraseManager.substituteZoneColorInPhrase(nextPhrase,
                    3, narrZoneColor, false);
        } else {
            // we're not saying the target zone

            phraseManager.substituteStatValueInPhrase(nextPhrase,
                    3,
                    3, value, state.isUseMetricUnits());
        }

        return nextPhrase;
    }

    /**
     * Speaks current pace or speed according to the display setting. The zone form is used only
     * when zone narration survives the colour check and coach-to-intensity-with-pace is on.
     */
    private void doSayPace(List<NarrationPhraseObject> phraseList, NarrationService narrationService,
            TriggerManagerData state, WorkoutStatistics stats) throws RecordStoreException,
            DataAccessException {

        float pace = getCurrentPace(state, stats);

        // getCurrentPace returns 0 for an infinite pace, so that case produces no phrase at all,
        // not even a pause.
        if (pace > 0) {

            // This shorter silence is fetched on every call rather than cached, and is used only
            // between the zone phrase and the value.
            List<NarrationPhraseObject> silence200ms = narrationService
                    .getPhraseList(SteveIndex.SI_SILENCE_200MS);

            boolean sayZone = state.isUseZoneNarration();
            int narrZoneColor;

            // add a short pause
            addSilence(phraseList, narrationService);

            int currSpeedIn1000MetersPerSec;
            // Speed is read in the user's units, converted from kph or mph to the integer
            // thousandths-of-metres-per-second form that getZoneColorForSpeed takes; the cast
            // drops the fraction.
            if (state.isUseMetricUnits()) {
                currSpeedIn1000MetersPerSec = (int) UtilsMath.kphToThousandthMetersPerSec(stats
                        .getSpeed(state.isUseMetricUnits()));
            } else {
                currSpeedIn1000MetersPerSec = (int) UtilsMath.mphToThousandthMetersPerSec(stats
                        .getSpeed(state.isUseMetricUnits()));
            }

            narrZoneColor = userProfileService.getZoneColorForSpeed(currSpeedIn1000MetersPerSec);

            if (narrZoneColor == 0
                    || narrZoneColor == 5) {
                // ignore this if the zone color is none or zone zero
                sayZone = false;
            }

            // Pace display speaks the rounded pace value; speed display speaks the unrounded speed
            // from the statistics.
            if (state.isDisplayIsPace()) {
                // configured to see pace
                if (sayZone && state.isCoachToIntensityWithPace()) {
                    // we are saying the pace zone AND coach to intensity with pace is on
                    SteveIndex steveIndex = SteveIndex.SI_WORKOUT_PACE;
                    createPhraseWithZoneColor(narrationService, phraseList, steveIndex,
                            narrZoneColor);

                    // add a little pause between the zone and the actual speed
                    UtilsVector.appendList(phraseList, silence200ms);
                    List<NarrationPhraseObject> nextPhraseList = new ArrayList<>();
                    NarrationPhraseObject phraseObj = NarrationPhraseObjectFactory
                            .createForWorkoutStat(
                                    2, pace);
                    nextPhraseList.add(phraseObj);
                    // The unit object picks 1 for metric units and 2 otherwise, paired with the
                    // same stat index as the value object before it.
                    int unit = state.isUseMetricUnits() ? 1
                            : 2;
                    phraseObj = NarrationPhraseObjectFactory
                            .createForWorkoutStatUnit(unit,
                                    2);
                    nextPhraseList.add(phraseObj);

                    UtilsVector.appendList(phraseList, nextPhraseList);
                } else {
                    // we're configured for pace, but we're either not saying pace zone
                    // OR we're not coaching to it

                    SteveIndex steveIndex = SteveIndex.SI_WORKOUT_PACE;
                    PhraseDto nextPhrase = narrationService.getPhrase(steveIndex);
                    phraseManager.substituteStatValueInPhrase(nextPhrase,
                            2,
                            2, pace, state.isUseMetricUnits());

                    addPhrase(phraseList, nextPhrase);
                }
            } else {
                // configured to see speed
                if (sayZone && state.isCoachToIntensityWithPace()) {
                    // we are saying the speed zone AND coach to intensity with speed is on

                    SteveIndex steveIndex = SteveIndex.SI_WORKOUT_SPEED;
                    createPhraseWithZoneColor(narrationService, phraseList, steveIndex,
                            narrZoneColor);

                    // add a little pause between the zone and the actual speed
                    UtilsVector.appendList(phraseList, silence200ms);
                    List<NarrationPhraseObject> nextPhraseList = new ArrayList<>();
                    NarrationPhraseObject phraseObj = NarrationPhraseObjectFactory
                            .createForWorkoutStat(9,
                                    stats.getSpeed(state.isUseMetricUnits()));
                    nextPhraseList.add(phraseObj);

                    int unit = state.isUseMetricUnits() ? 1
                            : 2;
                    phraseObj = NarrationPhraseObjectFactory.createForWorkoutStatUnit(unit,
                            9);
                    nextPhraseList.add(phraseObj);

                    UtilsVector.appendList(phraseList, nextPhraseList);
                } else {
                    // we're configured for speed, but we're either not saying speed zone
                    // OR we're not coaching to it

                    PhraseDto nextPhrase = narrationService
                            .getPhrase(SteveIndex.SI_WORKOUT_SPEED);
                    phraseManager.substituteStatValueInPhrase(nextPhrase,
                            2,
                            9,
                            stats.getSpeed(state.isUseMetricUnits()), state.isUseMetricUnits());

                    addPhrase(phraseList, nextPhrase);
                }
            }
        }
    }

    /**
     * Loads the given phrase, substitutes the zone colour into it and appends its objects to the
     * list.
     */
    private void createPhraseWithZoneColor(NarrationService narrationService,
            List<NarrationPhraseObject> phraseList, SteveIndex steveIndex, int narrZoneColor)
            throws RecordStoreException, DataAccessException {
        PhraseDto nextPhrase = narrationService.getPhrase(steveIndex);
        phraseManager.substituteZoneColorInPhrase(nextPhrase,
                2, narrZoneColor, false);

        addPhrase(phraseList, nextPhrase);
    }

    /**
     * Rounds the pace to zero decimals; an infinite pace becomes 0 so callers can test pace > 0.
     * Example: a pace of 312.6 becomes 313.
     */
    private float getCurrentPace(TriggerManagerData state, WorkoutStatistics stats) {
        float pace = stats.getPace(state.isUseMetricUnits());
        if (pace != Float.POSITIVE_INFINITY) {
            pace = UtilsMath.round(pace, 0);
        } else {
            // set that to 0, we'll check it if it's > 0
            pace = 0;
        }
        return pace;
    }

    private void doSayDistance(List<NarrationPhraseObject> phraseList, NarrationService narrationService,
            TriggerManagerData state, WorkoutStatistics stats, Trigger trigger)
            throws RecordStoreException, DataAccessException {

        // add a short pause
        addSilence(phraseList, narrationService);

        PhraseDto nextPhrase = narrationService.getPhrase(SteveIndex.SI_WORKOUT_DISTANCE);
        float distance = stats.getDistance(state.isUseMetricUnits());

        float autoUpdateInterval = state.getAutoUpdateDistanceInterval();

        // On milestones, distance is rounded down to a multiple of the auto-update interval.
        // Example: 2.7 with an interval of 1.0 becomes 2.0, so milestones sound like 1, 2, 3.
        if (trigger == Trigger.TRIGGER_MILESTONE && autoUpdateInterval > EMPTY_DISTANCE_INTERVAL) {
            distance = distance - (distance % autoUpdateInterval);
        }

        phraseManager.substituteStatValueInPhrase(nextPhrase,
                6,
                6, distance, state.isUseMetricUnits());

        addPhrase(phraseList, nextPhrase);
    }

    /**
     * Appends a pause when needed, then the calorie phrase filled with the integer calorie total.
     */
    private void doSayCalories(List<NarrationPhraseObject> phraseList, NarrationService narrationService,
            TriggerManagerData state, WorkoutStatistics stats) throws RecordStoreException,
            DataAccessException {
        SteveIndex siWorkoutCalories = SteveIndex.SI_WORKOUT_CALORIES;

        // add a short pause
        addSilence(phraseList, narrationService);

        PhraseDto nextPhrase = narrationService.getPhrase(siWorkoutCalories);

        int totalCaloriesInt = stats.getTotalCaloriesInt();

        phraseManager.substituteStatValueInPhrase(nextPhrase,
                4,
                4, totalCaloriesInt, state.isUseMetricUnits());

        addPhrase(phraseList, nextPhrase);
    }

    /**
     * The size check keeps the first spoken item from being preceded by silence.
     */
    private void addSilence(List<NarrationPhraseObject> phraseList, NarrationService narrationService)
            throws RecordStoreException, DataAccessException {
        // add a little pause between the previous info and the stats
        if (phraseList.size() > 0) {
            UtilsVector.appendList(phraseList, getSilencePhrase(narrationService));
        }
    }

    /**
     * Loads the silence list on first use and returns the same list instance afterwards, so its
     * objects are appended to each result list again and again.
     */
    private List<NarrationPhraseObject> getSilencePhrase(NarrationService narrationService)
            throws RecordStoreException, DataAccessException {
        if (silence500ms == null) {
            silence500ms = narrationService.getPhraseList(SteveIndex.SI_SILENCE_500MS);
        }

        return silence500ms;
    }

    /**
     * Speaks total workout duration in seconds. Unlike the other items it adds no pause, since
     * createPhraseList always calls it first.
     */
    private void doSayTime(List<NarrationPhraseObject> phraseList, NarrationService narrationService,
            TriggerManagerData state, WorkoutStatistics stats, Trigger trigger)
            throws RecordStoreException, DataAccessException {

        // get the "time: " phrase
        PhraseDto nextPhrase = narrationService.getPhrase(SteveIndex.SI_WORKOUT_TIME);

        // get the total workout duration, in seconds
        int totalDuration = (int) stats.getTotalWorkoutDurationSecs();

        // if this is a milestone then cut down totalDuration to a multiple of the update
        // interval so that the summaries occur like
        // 1:00, 2:00, 3:00, not 0:57, 1:54, 2:51
        long updateTimeInterval = state.getAutoUpdateTimeInterval();
        // The interval is in minutes, so it is multiplied by 60. Example: 177 seconds with a
        // 1-minute interval gives 177 - 57 = 120; with a 2-minute interval, 177 % 120 = 57, which
        // also gives 120.
        if (trigger == Trigger.TRIGGER_MILESTONE
                && state.getAutoUpdateTimeInterval() > EMPTY_TIME_INTERVAL) {
            // cut totalDuration down to the interval that we're coaching on
            totalDuration = (int) (totalDuration - totalDuration % (ONE_MINUTE * updateTimeInterval));
        }

        // replace the seconds-elapsed tag in the phrase with the total duration
        phraseManager.substituteStatValueInPhrase(nextPhrase,
                0,
                0, totalDuration, state.isUseMetricUnits());

        // add this phrase to the list
        addPhrase(phraseList, nextPhrase);
    }

    /**
     * Copies the phrase's objects onto the end of the result list, keeping their order.
     */
    private void addPhrase(List<NarrationPhraseObject> phraseList, PhraseDto nextPhrase) {
        UtilsVector.appendList(phraseList, nextPhrase.getPhrase());
    }

    /**
     * True only for milestone, info-update and workout-summary, the triggers added in the
     * constructor.
     */
    @Override
    public boolean supportsTrigger(Trigger trigger) {
        return triggerConstants.contains(trigger);
    }
}
