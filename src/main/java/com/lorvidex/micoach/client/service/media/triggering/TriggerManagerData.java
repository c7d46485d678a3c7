/*
 * Holds the shared, mutable state used by the coaching trigger logic in a single injector-wide
 * instance. This state covers voice and unit preferences, sensor flags, the active planned or
 * custom workout, progress within the current interval, speed targets and bounds, and records of
 * when the next auto update or coaching cue is due. Most members are plain accessors. The real
 * logic sits in four places: reset, which the constructor calls to restore defaults; the two
 * auto-update marker methods, which round elapsed time or distance up to the next interval
 * boundary; and the coaching filters, which downgrade the coaching mode and coach state when no
 * sensor suits the chosen intensity source. Those filters read the sensor flags and the pace
 * setting, so set those before the coaching mode or coach state.
 */
package com.lorvidex.micoach.client.service.media.triggering;

import com.lorvidex.micoach.client.service.coaching.WorkoutManager;
import com.lorvidex.micoach.client.service.coaching.state.CoachState;
import com.lorvidex.micoach.client.service.coaching.state.CoachingRemindHelper;
import com.lorvidex.micoach.client.service.gps.filter.PaceSmoothingFilter;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.narration.AdditionalNarration;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.user.CoachingMode;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

/**
 * Guice singleton scope gives every injection point the same object, so values set for one workout
 * stay until they are overwritten or reset is called.
 */
@Singleton
public class TriggerManagerData
{
	// properties specific to triggering coaching
	private int coachingState;
	/**
	 * Stays unchanged through setVoiceFeedback; only its own setter and reset change it.
	 */
	private boolean useZoneNarration;
	private boolean useMetricUnits;
	private boolean coachToIntensityWithPace;
	private boolean gpsWorkout;
	private boolean hrmWorkout;
	private boolean sdmWorkout;
	private boolean displayIsPace;
	private boolean autoUpdateNever;
	private boolean sayTime;
	private boolean sayDistance;
	private boolean sayCalories;
	private boolean sayPace;
	private boolean sayTargetPace;
	private boolean sayHeartRate;
	private boolean sayStrideRate;
	/**
	 * The upper and lower deltas are usually set together through setSpeedLimits, and reset sets
	 * both to zero.
	 */
	private int speedTargetDeltaUpper;
	private int speedTargetDeltaLower;
	private long coachingThrottleTime;
	private int intervalColorZone;

	/**
	 * Reset replaces both windows with fresh empty lists. The getters hand out these live lists,
	 * so callers add to and read them directly. A reference taken before a reset keeps pointing at
	 * the discarded list.
	 */
	private List<Integer> slowDownWindow;
	private List<Integer> speedUpWindow;

    /**
     * These three flags, together with sdmWorkout, decide through showCoaching whether full
     * coaching is allowed. The filters never read gpsWorkout or hrmWorkout. Reset does not change
     * useGps, useHrm, useBatelli or sdmWorkout.
     */
    private boolean useGps;
    private boolean useHrm;
    private boolean useBatelli;

	/**
	 * Pace smoothing filter
	 */
	private PaceSmoothingFilter paceSmoothingFilter;

	// control properties
	private WorkoutManager workoutMgr;
	/**
	 * When both workouts are set, getIntervalWorkout prefers plannedWorkout, while
	 * isAssessmentWorkout looks only at customWorkout.
	 */
	private BaseIntervalWorkout customWorkout;
	private BaseIntervalWorkout plannedWorkout;
	/**
	 * Not touched by reset, so it keeps its last value across resets.
	 */
	private boolean workoutInProgress;
	private WorkoutStatistics finalStats;
	private List<NarrationPhraseObject> lastCoachingPhrase;

	// interval specific properties 
	private int intervalIdx;
	private long intervalStartTime;
	private int intervalDurationType;
	private int intervalDurationSecs;
	private List<AdditionalNarration> additionalNarrations;
	
	private CoachingRemindHelper coachingRemindHelper;

	// properties needed for tracking and triggering
	private long timeLastSummaryTriggered;
	/**
	 * Measured in minutes. updateNextAutoUpdateTimeMarker multiplies it by 60 to compare it with
	 * the workout duration in seconds. A value of zero or less leaves the time marker unchanged.
	 */
	private long autoUpdateTimeInterval;
	/**
	 * Uses the same unit as the statistics distance read with the current metric flag. A value of
	 * zero or less leaves the distance marker unchanged.
	 */
	private float autoUpdateDistanceInterval;

	/**
	 * Counted in seconds of total workout duration, as computed in updateNextAutoUpdateTimeMarker.
	 */
	private long timeOfNextUpdate;
	private float distanceOfNextUpdate;
	private int workoutCompletionState;

	private float targetSpeed;
	private int targetSpeedIn1000MetersPerSec;
	private float speedUpperBound;
	private float speedLowerBound;
	private float speedMaintainUpperBound;
	private float speedMaintainLowerBound;
	private boolean playedSlowDown;
	private boolean playedSpeedUp;
	private long timeLastCoached;
	private boolean playedMaintain;
	private boolean playedAchieved;

    private long timeGPSLowIssued;
    private boolean intervalCoachingOff;
    private int plannedWorkoutDuration;

    private long startPauseTime;
    private boolean speedHintIssued;

	/**
	 * Not cleared by reset.
	 */
	private int currentHr;
	private int offsetIntervalIdx;
	private boolean playOffsetInterval;
	/**
	 * Forced to MAINTAIN whenever showCoaching is false, both when set and when read.
	 */
	private CoachState coachState;

	private boolean timeToAnnounceZoneChange;
	private boolean clearSpeedSlidingWindow;
	
	private float prefetchUpperBound;
	private float prefetchLowerBound;
	
	//===============================================
	// constructor-like stuff
	//===============================================
	public TriggerManagerData()
	{
		// At construction every sensor flag is still false, so showCoaching is false while reset
		// runs. The coaching state is therefore stored as INSTRUCTIONAL's value unless FULL's
		// value equals OFF's, and the coach state becomes MAINTAIN.
		reset();
	}

	/**
	 * Moves the next time marker to the end of the current auto update interval,
	 * catching missed minutes for workouts started late
	 */
	public void updateNextAutoUpdateTimeMarker()
	{
		// The workout manager must be set before this is called, because the statistics are
		// fetched before the interval check, even when the interval is zero.
		WorkoutStatistics stats = getWorkoutMgr().getWorkoutStatistics();
		if (getAutoUpdateTimeInterval() > 0)
		{
			// Integer division counts the whole intervals already completed. For example, with a
			// 5-minute interval and 725 s elapsed, 725 / 300 = 2, so the marker moves to 3 * 300 =
			// 900 s. At exactly 600 s it also moves to 900, past the boundary just reached.
			long numIntervals = stats.getTotalWorkoutDurationSecs() / (getAutoUpdateTimeInterval() * 60);
			setTimeOfNextUpdate((numIntervals + 1) * getAutoUpdateTimeInterval() * 60);
		}
	}

	/**
	 * Use to catch cases started late and missed intervals
	 */
	public void updateNextAutoUpdateDistanceMarker(WorkoutStatistics stats)
	{
		if(getAutoUpdateDistanceInterval() > 0.0)
		{
			// The floor plus one puts the marker on the next boundary strictly beyond the current
			// distance. For example, with interval 1.0 and distance 2.4 the marker is 3.0, and at
			// exactly 2.0 it is also 3.0.
			float numIntervals = stats.getDistance(isUseMetricUnits()) / getAutoUpdateDistanceInterval();
			setDistanceOfNextUpdate( (float)(Math.floor(numIntervals) + 1.0) * getAutoUpdateDistanceInterval());
		}
	}

	public IntervalDefinition getIntervalWorkout() // returns either plannedWorkout.getIntervalDefinition or customWorkout.getIntervalDefinition
	{
		IntervalDefinition wrkt = null;

		// The planned workout wins when both are present. The result is null when neither is set,
		// or when the chosen workout returns null.
		if (this.getPlannedWorkout() != null)
		{
			wrkt = this.getPlannedWorkout().getIntervalDefinition();
		}
		else if (this.getCustomWorkout() != null)
		{
			wrkt = this.getCustomWorkout().getIntervalDefinition();
		}

		return wrkt;
	}

	/**
	 * Only the fields set below are restored. workoutInProgress, currentHr, sayStrideRate,
	 * hrmWorkout, the useGps/useHrm/useBatelli/sdm flags and playOffsetInterval keep their
	 * previous values.
	 */
	public void reset()
	{
		// This runs before coachToIntensityWithPace is set on a later line, so it is filtered by
		// showCoaching using whatever pace setting and sensor flags are current at this moment.
		setCoachingState(CoachingMode.FULL.getValue());
		setUseZoneNarration(false);
		setUseMetricUnits(false);
		setCoachToIntensityWithPace(true);
		setWorkoutCoachedToGps(true);
		setDisplayIsPace(true);
		setAutoUpdateNever(false);
		setSayTime(true);
		setSayDistance(true);
		setSayCalories(true);
		setSayPace(true);
		setSayTargetPace(true);
		setSayHeartRate(true);
		setSpeedTargetDeltaUpper(0);
		setSpeedTargetDeltaLower(0);

		setPaceSmoothingFilter(null);
		setWorkoutMgr(null);
		setCustomWorkout(null);
		setPlannedWorkout(null);
		setFinalStats(null);
		setLastCoachingPhrase(null);

		setTimeLastSummaryTriggered(0);
		setAutoUpdateTimeInterval(0);
		setAutoUpdateDistanceInterval(0);
		setTimeOfNextUpdate(0);
		setDistanceOfNextUpdate(0.0f);
		setWorkoutCompletionState(0);
		setTargetSpeed(0.0f);
		setTargetSpeedIn1000MetersPerSec(0);
		setSpeedUpperBound(0.0f);
		setSpeedLowerBound(0.0f);
		setSpeedMaintainUpperBound(0.0f);
		setSpeedMaintainLowerBound(0.0f);
		setPlayedSlowDown(false);
		setPlayedSpeedUp(false);
		setTimeLastCoached(0);
		setPlayedMaintain(false);
		setPlayedAchieved(false);

		setIntervalIdx(0);
		setOffsetIntervalIdx(0);
		setAdditionalNarrations(null);
		setIntervalStartTime(0);
		setIntervalDurationSecs(0);
		setIntervalDurationType(0);
		setCoachingThrottleTime(0);

		setTimeGPSLowIssued(0);
        setIntervalCoachingOff(false);
        setIntervalColorZone(0);
        setPlannedWorkoutDuration(0);
        setStartPauseTime(0);
        setSpeedHintIssued(false);

        setPrefetchLowerBound(0.0f);
        setPrefetchUpperBound(0.0f);
		// Filtered through showCoaching too, but MAINTAIN is stored either way.
		setCoachState(CoachState.MAINTAIN);
		
		// New lists rather than clear(), so earlier holders of the old lists are not affected.
		slowDownWindow = new ArrayList<Integer>();
		speedUpWindow = new ArrayList<Integer>();	
		
		// A fresh helper drops any reminder state from the previous workout.
		coachingRemindHelper = new CoachingRemindHelper();
		
		timeToAnnounceZoneChange = false;
		// Clearing the speed sliding windows is allowed again by default after each reset.
		setAllowClearSpeedSlidingWindow(true);
	}

	//===============================================
	// quick setters
	//===============================================
	/**
	 * Helper to bulk-set the "say" categories
	 */
	public void setVoiceFeedback(boolean autoUpdateNever, boolean sayTime, boolean sayDistance,
								 boolean sayCalories, boolean sayPace, boolean sayTargetPace,
								 boolean sayHeartRate, boolean sayStrideRate)
	{
		setAutoUpdateNever(autoUpdateNever);
		setSayTime(sayTime);
		setSayDistance(sayDistance);
		setSayCalories(sayCalories);
		setSayPace(sayPace);
		setSayTargetPace(sayTargetPace);
		setSayHeartRate(sayHeartRate);
		setSayStrideRate(sayStrideRate);
	}

	/**
	 * Helper to bulk-set the delta upper/lower
	 */
	public void setSpeedLimits(int speedTargetDeltaUpper, int speedTargetDeltaLower)
	{
		// No range checks are made; both values are stored as given.
		setSpeedTargetDeltaUpper(speedTargetDeltaUpper);
		setSpeedTargetDeltaLower(speedTargetDeltaLower);
	}

	/**
	 * Helper to bulk set the auto update intervals
	 */
	public void setAutoUpdateIntervals(long timeInterval, float distanceInterval)
	{
		// The next-update markers are not recomputed here. Call updateNextAutoUpdateTimeMarker and
		// updateNextAutoUpdateDistanceMarker afterwards to place them relative to the current
		// workout.
		setAutoUpdateTimeInterval(timeInterval);
		setAutoUpdateDistanceInterval(distanceInterval);
	}

	//===============================================
	// property getters
	//===============================================
	public boolean isUseZoneNarration() {
		return useZoneNarration;
	}

	public void setUseZoneNarration(boolean useZoneNarration) {
		this.useZoneNarration = useZoneNarration;
	}

	public int getCoachingState() {
		// The filter is applied again on read, so a mode stored while coaching was possible still
		// comes back as INSTRUCTIONAL after the sensors or pace setting stop allowing coaching.
		return getVoiceCoaching(coachingState);
	}

	public void setCoachingState(int coachingState)
	{
		// Filtered at store time too. A mode downgraded here is not restored when sensors are
		// enabled later, so it must be set again after the sensor flags change.
		this.coachingState = getVoiceCoaching(coachingState);
	}

	/**
	 * Passes the requested value through unchanged when showCoaching is true. Otherwise OFF stays
	 * OFF and every other value becomes INSTRUCTIONAL. For example, FULL with pace coaching on but
	 * no GPS, Batelli or SDM in use yields INSTRUCTIONAL.
	 */
	private int getVoiceCoaching(int coachingState) {
		int voiceCoaching = coachingState;
		if (!showCoaching())
		{
			if (coachingState == CoachingMode.OFF.getValue())
			{
				voiceCoaching = CoachingMode.OFF.getValue();
			}
			else
			{
				voiceCoaching = CoachingMode.INSTRUCTIONAL.getValue();
			}
		}
		return voiceCoaching;
	}

	public boolean isUseMetricUnits() {
		return useMetricUnits;
	}

	public void setUseMetricUnits(boolean useMetricUnits) {
		this.useMetricUnits = useMetricUnits;
	}

	public boolean isCoachToIntensityWithPace() {
		return coachToIntensityWithPace;
	}

	public void setCoachToIntensityWithPace(boolean coachToIntensityWithPace) {
		this.coachToIntensityWithPace = coachToIntensityWithPace;
	}

	/**
	 * Returns gpsWorkout, which reset sets to true. It is independent of the useGps flag that the
	 * coaching filters read.
	 */
	public boolean isWorkoutCoachedToGps() {
		return gpsWorkout;
	}

	public void setWorkoutCoachedToGps(boolean gpsWorkout) {
		this.gpsWorkout = gpsWorkout;
	}

	public boolean isDisplayIsPace() {
		return displayIsPace;
	}

	public void setDisplayIsPace(boolean displayIsPace) {
		this.displayIsPace = displayIsPace;
	}

	public boolean isAutoUpdateNever() {
		return autoUpdateNever;
	}

	public void setAutoUpdateNever(boolean autoUpdateNever) {
		this.autoUpdateNever = autoUpdateNever;
	}

	public boolean isSayTime() {
		return sayTime;
	}

	public void setSayTime(boolean sayTime) {
		this.sayTime = sayTime;
	}

	public boolean isSayDistance() {
		return sayDistance;
	}

	public void setSayDistance(boolean sayDistance) {
		this.sayDistance = sayDistance;
	}

	public boolean isSayCalories() {
		return sayCalories;
	}

	public void setSayCalories(boolean sayCalories) {
		this.sayCalories = sayCalories;
	}

	public boolean isSayPace() {
		return sayPace;
	}

	public void setSayPace(boolean sayPace) {
		this.sayPace = sayPace;
	}

	public boolean isSayTargetPace() {
		return sayTargetPace;
	}

	public void setSayTargetPace(boolean sayTargetPace) {
		this.sayTargetPace = sayTargetPace;
	}

	public int getSpeedTargetDeltaUpper() {
		return speedTargetDeltaUpper;
	}

	public void setSpeedTargetDeltaUpper(int speedTargetDeltaUpper) {
		this.speedTargetDeltaUpper = speedTargetDeltaUpper;
	}

	public int getSpeedTargetDeltaLower() {
		return speedTargetDeltaLower;
	}

	public void setSpeedTargetDeltaLower(int speedTargetDeltaLower) {
		this.speedTargetDeltaLower = speedTargetDeltaLower;
	}

	public PaceSmoothingFilter getPaceSmoothingFilter() {
		return paceSmoothingFilter;
	}

	public void setPaceSmoothingFilter(PaceSmoothingFilter paceSmoothingFilter) {
		this.paceSmoothingFilter = paceSmoothingFilter;
	}

	public WorkoutManager getWorkoutMgr() {
		return workoutMgr;
	}

	public void setWorkoutMgr(WorkoutManager workoutMgr) {
		this.workoutMgr = workoutMgr;
	}

	public BaseIntervalWorkout getCustomWorkout() {
		return customWorkout;
	}

	public void setCustomWorkout(BaseIntervalWorkout customWorkout) {
		this.customWorkout = customWorkout;
	}

	public BaseIntervalWorkout getPlannedWorkout() {
		return plannedWorkout;
	}

	public void setPlannedWorkout(BaseIntervalWorkout plannedWorkout) {
		this.plannedWorkout = plannedWorkout;
	}

	public boolean isWorkoutInProgress() {
		return workoutInProgress;
	}

	public void setWorkoutInProgress(boolean workoutInProgress) {
		this.workoutInProgress = workoutInProgress;
	}

	public WorkoutStatistics getFinalStats() {
		return finalStats;
	}

	public void setFinalStats(WorkoutStatistics finalStats) {
		this.finalStats = finalStats;
	}

	public List<NarrationPhraseObject> getLastCoachingPhrase() {
		return lastCoachingPhrase;
	}

	public void setLastCoachingPhrase(List<NarrationPhraseObject> lastCoachingPhrase) {
		this.lastCoachingPhrase = lastCoachingPhrase;
	}

	public long getTimeLastSummaryTriggered() {
		return timeLastSummaryTriggered;
	}

	public void setTimeLastSummaryTriggered(long timeLastSummaryTriggered) {
		this.timeLastSummaryTriggered = timeLastSummaryTriggered;
	}

	public long getAutoUpdateTimeInterval() {
		return autoUpdateTimeInterval;
	}

	public void setAutoUpdateTimeInterval(long autoUpdateTimeInterval) {
		this.autoUpdateTimeInterval = autoUpdateTimeInterval;
	}

	public float getAutoUpdateDistanceInterval() {
		return autoUpdateDistanceInterval;
	}

	public void setAutoUpdateDistanceInterval(float autoUpdateDistanceInterval) {
		this.autoUpdateDistanceInterval = autoUpdateDistanceInterval;
	}

	public long getTimeOfNextUpdate() {
		return timeOfNextUpdate;
	}

	public void setTimeOfNextUpdate(long timeOfNextUpdate) {
		this.timeOfNextUpdate = timeOfNextUpdate;
	}

	public float getDistanceOfNextUpdate() {
		return distanceOfNextUpdate;
	}

	public void setDistanceOfNextUpdate(float distanceOfNextUpdate) {
		this.distanceOfNextUpdate = distanceOfNextUpdate;
	}

	public int getWorkoutCompletionState() {
		return workoutCompletionState;
	}

	public void setWorkoutCompletionState(int workoutCompletionState) {
		this.workoutCompletionState = workoutCompletionState;
	}

	public float getTargetSpeed() {
		return targetSpeed;
	}

	public void setTargetSpeed(float targetSpeed) {
		this.targetSpeed = targetSpeed;
	}

	public int getTargetSpeedIn1000MetersPerSec() {
		return targetSpeedIn1000MetersPerSec;
	}

	public void setTargetSpeedIn1000MetersPerSec(int targetSpeedIn1000MetersPerSec) {
		this.targetSpeedIn1000MetersPerSec = targetSpeedIn1000MetersPerSec;
	}

	public float getSpeedUpperBound() {
		return speedUpperBound;
	}

	public void setSpeedUpperBound(float speedUpperBound) {
		this.speedUpperBound = speedUpperBound;
	}

	public float getSpeedLowerBound() {
		return speedLowerBound;
	}

	public void setSpeedLowerBound(float speedLowerBound) {
		this.speedLowerBound = speedLowerBound;
	}

	public float getSpeedMaintainUpperBound() {
		return speedMaintainUpperBound;
	}

	public void setSpeedMaintainUpperBound(float speedMaintainUpperBound) {
		this.speedMaintainUpperBound = speedMaintainUpperBound;
	}

	public float getSpeedMaintainLowerBound() {
		return speedMaintainLowerBound;
	}

	public void setSpeedMaintainLowerBound(float speedMaintainLowerBound) {
		this.speedMaintainLowerBound = speedMaintainLowerBound;
	}

	public boolean isPlayedSlowDown() {
		return playedSlowDown;
	}

	public void setPlayedSlowDown(boolean playedSlowDown) {
		this.playedSlowDown = playedSlowDown;
	}

	public boolean isPlayedSpeedUp() {
		return playedSpeedUp;
	}

	public void setPlayedSpeedUp(boolean playedSpeedUp) {
		this.playedSpeedUp = playedSpeedUp;
	}

	public long getTimeLastCoached() {
		return timeLastCoached;
	}

	public void setTimeLastCoached(long timeLastCoached) {
		this.timeLastCoached = timeLastCoached;
	}

	public boolean isPlayedMaintain() {
		return playedMaintain;
	}

	public void setPlayedMaintain(boolean playedMaintain) {
		this.playedMaintain = playedMaintain;
	}

	public boolean isPlayedAchieved() {
		return playedAchieved;
	}

	public void setPlayedAchieved(boolean playedAchieved) {
		this.playedAchieved = playedAchieved;
	}

	public int getIntervalIdx() {
		return intervalIdx;
	}

	public void setIntervalIdx(int intervalIdx) {
		this.intervalIdx = intervalIdx;
	}

	public List<AdditionalNarration> getAdditionalNarrations() {
		return additionalNarrations;
	}

	public void setAdditionalNarrations(List<AdditionalNarration> additionalNarrations) {
		this.additionalNarrations = additionalNarrations;
	}

	public long getIntervalStartTime() {
		return intervalStartTime;
	}

	public void setIntervalStartTime(long intervalStartTime) {
		this.intervalStartTime = intervalStartTime;
	}

	public int getIntervalDurationSecs() {
		return intervalDurationSecs;
	}

	public void setIntervalDurationSecs(int intervalDurationSecs) {
		this.intervalDurationSecs = intervalDurationSecs;
	}

	public int getIntervalDurationType() {
		return intervalDurationType;
	}

	public void setIntervalDurationType(int intervalDurationType) {
		this.intervalDurationType = intervalDurationType;
	}

	public long getCoachingThrottleTime() {
		return coachingThrottleTime;
	}

	public void setCoachingThrottleTime(long coachingThrottleTime) {
		this.coachingThrottleTime = coachingThrottleTime;
	}

	public long getTimeGPSLowIssued() {
		return timeGPSLowIssued;
	}

	public void setTimeGPSLowIssued(long timeGPSLowIssued) {
		this.timeGPSLowIssued = timeGPSLowIssued;
	}

	public boolean isIntervalCoachingOff() {
		return intervalCoachingOff;
	}

	public void setIntervalCoachingOff(boolean intervalCoachingOff) {
		this.intervalCoachingOff = intervalCoachingOff;
	}

	public int getIntervalColorZone() {
		return intervalColorZone;
	}

	public void setIntervalColorZone(int intervalColorZone) {
		this.intervalColorZone = intervalColorZone;
	}

	public int getPlannedWorkoutDuration() {
		return plannedWorkoutDuration;
	}

	public void setPlannedWorkoutDuration(int plannedWorkoutDuration) {
		this.plannedWorkoutDuration = plannedWorkoutDuration;
	}

	public long getStartPauseTime() {
		return startPauseTime;
	}

	public void setStartPauseTime(long startPauseTime) {
		this.startPauseTime = startPauseTime;
	}

	public boolean isSpeedHintIssued() {
		return speedHintIssued;
	}

	public void setSpeedHintIssued(boolean speedHintIssued) {
		this.speedHintIssued = speedHintIssued;
	}

	public void setCurrentHr(int hr) {
		currentHr = hr;
	}

	public int getCurrentHr() {
		return currentHr;
	}

    /**
     * Returns hrmWorkout, which is separate from the useHrm flag read by showCoachingForHrm.
     */
    public boolean isWorkoutCoachedToHrm() {
		return hrmWorkout;
	}

	public void setWorkoutCoachedToHrm(boolean hrmWorkout) {
		this.hrmWorkout = hrmWorkout;
	}

	public boolean isSayHeartRate() {
		return sayHeartRate;
	}

	public void setSayHeartRate(boolean sayHeartRate) {
		this.sayHeartRate = sayHeartRate;
	}

    public boolean isWorkoutUseGps() {
        return useGps;
    }

    public boolean isWorkoutUseHrm() {
        return useHrm;
    }

    /**
     * Changing this can change what getCoachingState and getCoachState return, because both read
     * it through showCoaching.
     */
    public void setUseGps(boolean useGps) {
        this.useGps = useGps;
    }

    public void setUseHrm(boolean useHrm) {
        this.useHrm = useHrm;
    }

    public boolean isWorkoutUseSdm() {
        return sdmWorkout;
    }

    /**
     * Stores sdmWorkout, the flag returned by isWorkoutUseSdm and read by showCoachingForPace.
     */
    public void setUseSdm(boolean sdmWorkout) {
        this.sdmWorkout = sdmWorkout;
    }
    
    public void setPrefetchUpperBound(float upperBoundary) {
        this.prefetchUpperBound = upperBoundary;
    }
    
    public void setPrefetchLowerBound(float lowerBoundary) {
        this.prefetchLowerBound = lowerBoundary;
    }
    
    public float getPrefetchLowerBound() {
		return prefetchLowerBound;
	}  

	public float getPrefetchUpperBound() {
		return prefetchUpperBound;
	}
	
	public boolean isAssessmentWorkout() {
		// Only the custom workout is checked, so a planned workout alone never counts here, even
		// when it is the one getIntervalWorkout returns.
		return getCustomWorkout() != null && getCustomWorkout().isAssessment();
	}

	public int getOffsetIntervalIdx() {
		return offsetIntervalIdx;
	}

	public void setOffsetIntervalIdx(int offsetIntervalIdx) {
		this.offsetIntervalIdx = offsetIntervalIdx;
	}

	public void setPlayOffsetInterval(boolean playOffsetInterval) {
		this.playOffsetInterval = playOffsetInterval;
	}
	
	/**
	 * Returns the stored flag only. It does not play or change anything.
	 */
	public boolean playOffsetInterval() {
		return playOffsetInterval;
	}

	public void setCoachState(CoachState coachState) {
		// When coaching is not possible, the requested state is discarded and MAINTAIN is stored
		// instead.
		this.coachState = showCoaching() ? coachState : CoachState.MAINTAIN;
	}

	public CoachState getCoachState() {
		if (!showCoaching()) {
			// Reading also overwrites the field, so a state stored earlier is lost once coaching
			// becomes impossible, even if the sensors return.
			coachState = CoachState.MAINTAIN;
		}
		return coachState;
	}

	private boolean showCoaching() {
		// True when either intensity source has a usable sensor. For example, with pace coaching
		// on and only the heart-rate monitor in use, both checks are false.
		return showCoachingForHrm() || showCoachingForPace();
	}

	private boolean showCoachingForHrm() {
		// Applies only when coaching is to heart rate rather than pace, and needs the HRM or
		// Batelli flag.
		return !isCoachToIntensityWithPace() && (isWorkoutUseHrm() || isWorkoutUseBatelli());
	}

	private boolean showCoachingForPace() {
		// Applies only when coaching is to pace, and needs GPS, Batelli or SDM. Batelli is the one
		// flag accepted by both modes.
		return isCoachToIntensityWithPace() && (isWorkoutUseGps() || isWorkoutUseBatelli() || isWorkoutUseSdm());
	}

	public List<Integer> getSlowDownWindow()
	{
		// The live list is returned, not a copy, so changes made by callers are kept here.
		return slowDownWindow;
	}

	public List<Integer> getSpeedUpWindow()
	{
		return speedUpWindow;
	}

	public CoachingRemindHelper getCoachingRemindHelper() 
	{
		return coachingRemindHelper;
	}

	public void setTimeToAnnounceZoneChange(boolean timeToAnnounceZoneChange)
	{
		this.timeToAnnounceZoneChange = timeToAnnounceZoneChange;
	}

	public boolean isTimeToAnnounceZoneChange()
	{
		return timeToAnnounceZoneChange;
	}

	public void setAllowClearSpeedSlidingWindow(boolean clearSpeedSlidingWindow)
	{
		this.clearSpeedSlidingWindow = clearSpeedSlidingWindow;
	}

	public boolean clearSpeedSlidingWindow()
	{
		// Returns the permission flag only. Neither window is cleared by this call.
		return clearSpeedSlidingWindow;
	}

	public void setSayStrideRate(boolean sayStrideRate)
    {
        this.sayStrideRate = sayStrideRate;
    }

	public boolean isSayStrideRate()
    {
        return sayStrideRate;
    }

    public boolean isWorkoutUseBatelli()
    {
        return useBatelli;
    }

    /**
     * Affects both showCoachingForHrm and showCoachingForPace.
     */
    public void setWorkoutUseBatelli(boolean useBatelli)
    {
        this.useBatelli = useBatelli;
    }
}
