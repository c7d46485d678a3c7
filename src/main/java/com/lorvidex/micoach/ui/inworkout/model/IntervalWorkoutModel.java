/*
 * Builds the coaching data that the in-workout screens show during an interval workout. Each
 * statistics update first runs the parent update and then prepareCoachingData. That fills two
 * InWorkoutCoachingData snapshots in the shared data container: one for the interval running now
 * and one for the interval six seconds ahead, which feeds the zone-change screen. The coach state
 * arrives separately through updateCoachingState and is copied into each snapshot. The time the
 * target was first reached is kept across updates and survives preserveState/restoreState.
 * initWorkout sets the coaching type that every snapshot carries; until it runs, that type is
 * null.
 */
package com.lorvidex.micoach.ui.inworkout.model;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lorvidex.micoach.client.service.coaching.state.CoachState;
import com.lorvidex.micoach.client.service.util.FlurryUtil;
import com.lorvidex.micoach.client.service.util.WorkoutNameUtil;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalWithTimeOfStart;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.client.store.legacy.MapPointSet;
import com.lorvidex.micoach.persistency.user.util.ZoneUtils;
import com.lorvidex.micoach.ui.inworkout.InWorkoutActivityListener;
import com.lorvidex.micoach.ui.inworkout.ZoneState;
import com.lorvidex.micoach.utils.UnitFormatter;
import com.lorvidex.utils.UtilsMath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

public class IntervalWorkoutModel extends InWorkoutModel<BaseIntervalWorkout>
{
    /**
     * Latest state pushed by updateCoachingState; it is null until the first push, and
     * nonNullState then reports MAINTAIN instead.
     */
    private CoachState coachingState;
    
    /**
     * Workout time in seconds at which the main-screen snapshot first reported the target
     * achieved; null until then, set once and reused, and carried across Bundle save and restore.
     */
    private Integer timeWhenCompleted;
    
    /**
     * Copy of the user profile's zones, made on the first getMiCoachZones call and reused
     * afterwards, so later changes to the profile's zones are not seen here.
     */
    private List<MiCoachZone> miCoachZones;
    
    private CoachingType coachingType;
    
    /**
     * Look-ahead for the zone screen: it reads the interval at the current time plus this many
     * seconds, so the next interval's target shows six seconds before the current one ends.
     */
    private static final int SECONDS_BEFORE_ZONE_ENDS_TO_TRIGGER_SPEED_UP_SLOW_DOWN_SCREEN = 6;
    
    /**
     * Written to the Bundle in place of a null timeWhenCompleted, since a Bundle int cannot be
     * null; restoreState turns it back into null.
     */
    private static final int INVALID_DURATION = -1;
    
    private static final String SAVED_STATE_TIME_COMPLETED = "IntervalWorkoutModel.TimeCompleted";
    
    protected FlurryUtil flurryUtil;
    
    /**
     * Interval workout model constructor.
     * 
     * @param baseWorkout
     *            BaseWorkout object. Expecting {@link BaseIntervalWorkout} object
     * @param scheduleWorkout
     *            ScheduledWorkout object.
     * @param inWorkoutActivityListener
     *            InWorkoutActivityListener object.
     * @param appContext
     *            Application context.
     */
    public IntervalWorkoutModel(BaseIntervalWorkout baseWorkout, ScheduledWorkout scheduleWorkout,
            InWorkoutActivityListener inWorkoutActivityListener, Context appContext, FlurryUtil flurryUtil)
    {
        super(baseWorkout, scheduleWorkout, inWorkoutActivityListener, appContext);
        // May be null; logInitWorkoutFlurryEvent checks before logging.
        this.flurryUtil = flurryUtil;
    }
    
    /** {@inheritDoc} */
    @Override
    public void initWorkout(Bundle workoutIntent, GlobalSettings settings, WorkoutNameUtil nameUtil)
    {
        super.initWorkout(workoutIntent, settings, nameUtil);
        
        BaseIntervalWorkout currentWorkoutTemplate = getCurrentWorkoutTemplate();
        
        // A null template only skips the start event; the coaching type is still set.
        if (currentWorkoutTemplate != null)
        {
            logInitWorkoutFlurryEvent(currentWorkoutTemplate);
        }
        
        setCoachingType(CoachingType.CoachingInterval);
    }
    
    /** {@inheritDoc} */
    @Override
    protected void updateInWorkoutData(WorkoutStatistics workoutStatistics)
    {
        super.updateInWorkoutData(workoutStatistics);
        // The returned container is not needed here because prepareCoachingData writes into the
        // shared container itself.
        prepareCoachingData(workoutStatistics);
    }
    
    /** {@inheritDoc} */
    @Override
    protected void updateCoachingState(CoachState coachingState)
    {
        // Only stored; the next prepareCoachingData run copies it into both snapshots.
        this.coachingState = coachingState;
    }
    
    /**
     * Sends interval workout info to Flurry.
     * 
     * @param intervalWorkout
     *            interval workout object
     */
    private void logInitWorkoutFlurryEvent(BaseIntervalWorkout intervalWorkout)
    {
        boolean isPlanned = intervalWorkout.isPlanned();
        
        // The parameters are built even when flurryUtil is null and nothing gets logged.
        Hashtable<String, String> params = prepareLoggingParams();
        
        if (flurryUtil != null)
        {
            // The event name depends on whether the workout is planned or custom.
            flurryUtil.logEvent(isPlanned ? "go_start_workout_plan" : "go_start_workout_custom", params);
        }
    }
    
    /**
     * Get interval definition.
     * 
     * @return interval definition.
     */
    protected IntervalDefinition getIntervalDefinition()
    {
        BaseIntervalWorkout currentWorkoutTemplate = getCurrentWorkoutTemplate();
        return currentWorkoutTemplate.getIntervalDefinition();
    }
    
    /**
     * Get intervals.
     * 
     * @return a collection of intervals.
     */
    @Nullable
    public Collection<Interval> getIntervals()
    {
        IntervalDefinition intervalDefinition = getIntervalDefinition();
        // Returns null rather than an empty collection when the template has no interval
        // definition.
        return intervalDefinition != null ? intervalDefinition.getIntervals() : null;
    }
    
    /** Get current coaching data. */
    protected InWorkoutDataContainer prepareCoachingData(WorkoutStatistics workoutStatistics)
    {
        // Separate objects, so the current-interval and look-ahead passes keep their own colors,
        // zone state and interval.
        InWorkoutCoachingData coachingData = new InWorkoutCoachingData();
        InWorkoutCoachingData zoneData = new InWorkoutCoachingData();
        
        prepareCoachingIntervalData(coachingData, false);
        prepareCoachingIntervalData(zoneData, true);
        
        InWorkoutDataContainer currentData = getInWorkoutDataContainer();
        currentData.setCoachingData(coachingData);
        currentData.setZoneChangeData(zoneData);
        
        return currentData;
    }
    
    /**
     * Finds the current interval (or the look-ahead one when isZoneScreen is true) and uses its
     * zone color id as the target. It then compares the zone of the actual heart rate or speed
     * with that target to get a ZoneState. When no interval or target zone is found, a fallback
     * item with no target is built instead. Both paths then fill the snapshot with the shared
     * progress, time and state fields.
     */
    private void prepareCoachingIntervalData(InWorkoutCoachingData coachingData, boolean isZoneScreen)
    {
        // Stays null whenever the definition, the interval or the target zone is missing; that
        // null selects the fallback branch further down.
        CoachingDataItem coachingItem = null;
        int targetColor = 0;
        int actualColor = 0;
        int progressColor = 0;
        
        int currentWorkoutDuration = (int) getCurrentWorkoutTime();
        ZoneState zoneState = ZoneState.OK;
        
        boolean isImperial = getDistanceUnit() == UnitsOfMeasurement.IMPERIAL;
        boolean isPace = isSpeedDisplayInPace();
        
        WorkoutStatistics workoutStatistics = getWorkoutRunnerService().getWorkoutStatistics();
        UserProfile userProfile = getUserProfile();
        
        // Heart rate, pace value and speed all read as 0 when the runner has no statistics yet.
        int actualHr = workoutStatistics != null ? workoutStatistics.getHeartRate() : 0;
        
        float actualPaceSpeedValue = getActualSpeedPaceValue(workoutStatistics);
        
        float kph = workoutStatistics != null ? workoutStatistics.getSpeed(false) : 0;
        
        // The getSpeed(false) value is converted by mphToThousandthMetersPerSec and truncated to
        // an int, which is the unit the speed-zone lookup receives.
        int actualMetersPerSec = (int) UtilsMath.mphToThousandthMetersPerSec(kph);
        
        IntervalDefinition intervalDefinition = getIntervalDefinition();
        coachingData.setCoachingIntervalDefinition(intervalDefinition);
        
        if (intervalDefinition != null)
        {
            // The main screen uses the current time; the zone screen uses the current time plus
            // the look-ahead.
            IntervalWithTimeOfStart interval = !isZoneScreen ? getCurrentInterval(intervalDefinition)
                    : getZoneOffsetInterval(intervalDefinition);
            
            coachingData.setIntervalWithTimeOfStart(interval);
            
            if (interval != null)
            {
                // The interval's zone color id is both the target color and the key for finding
                // the user's matching zone.
                int intensity = interval.getInterval().getZoneColorId();
                targetColor = intensity;
                
                coachingData.setTargetColor(targetColor);
                
                MiCoachZone targetMiCoachZone = ZoneUtils.getZoneForColorId(userProfile, intensity);
                if (targetMiCoachZone != null)
                {
                    coachingItem = CoachingDataItemFactory.createCoachingItem(getCoachingMethod(), targetMiCoachZone,
                            isImperial, isPace);
                    
                    if (getCoachingMethod() == CoachingMethod.HR)
                    {
                        // Actual heart rate is only compared with the zones when it comes from a
                        // sensor; otherwise the value is still shown but the color resets to 0 and
                        // the state to OK.
                        boolean dataFromHRSensor = isBatelliDualModeWorkout() || isHrmWorkout();
                        
                        coachingItem.setActualTarget(actualHr);
                        if (dataFromHRSensor)
                        {
                            actualColor = ZoneUtils.getZoneColorForHeartRate(getMiCoachZones(), actualHr);
                            // Integer.compareTo gives a negative, zero or positive result for
                            // actual color versus target color, and ZoneState.fromInt maps that
                            // result; for example, actual 2 against target 4 passes a negative
                            // value.
                            zoneState = ZoneState.fromInt(Integer.valueOf(actualColor).compareTo(
                                    Integer.valueOf(targetColor)));
                        }
                        else
                        {
                            actualColor = 0;
                            zoneState = ZoneState.OK;
                        }
                    }
                    else
                    {
                        coachingItem.setActualTarget(actualPaceSpeedValue);
                        
                        // Zero or positive infinity means no usable pace or speed reading, so no
                        // zone comparison is made.
                        if (actualPaceSpeedValue != 0.0f && actualPaceSpeedValue != Float.POSITIVE_INFINITY)
                        {
                            actualColor = ZoneUtils.getZoneColorIdForSpeed(getMiCoachZones(), actualMetersPerSec);
                            
                            // Color ids are compared as numbers: with target 3, actual 2 gives
                            // SPEED_UP, 3 gives OK and 4 gives SLOW_DOWN.
                            if (actualColor < targetColor)
                            {
                                zoneState = ZoneState.SPEED_UP;
                            }
                            else if (actualColor == targetColor)
                            {
                                zoneState = ZoneState.OK;
                            }
                            else
                            {
                                zoneState = ZoneState.SLOW_DOWN;
                            }
                        }
                        else
                        {
                            // If speed / pace is zero, we reset speed / pace color to default
                            actualColor = 0;
                            zoneState = ZoneState.OK;
                        }
                        
                    }
                }
            }
        }
        
        // Fallback with no target: target color 0 and state OK, but the actual value and its zone
        // color are still shown; here the heart-rate color is looked up without the sensor check.
        if (coachingItem == null)
        {
            coachingItem = CoachingDataItemFactory.createCoachingItem(getCoachingMethod(), null, isImperial, isPace);
            List<MiCoachZone> zones = getMiCoachZones();
            
            zoneState = ZoneState.OK;
            targetColor = 0;
            
            if (getCoachingMethod() == CoachingMethod.HR)
            {
                coachingItem.setActualTarget(actualHr);
                actualColor = ZoneUtils.getZoneColorForHeartRate(zones, actualHr);
            }
            else
            {
                actualColor = ZoneUtils.getZoneColorIdForSpeed(zones, actualMetersPerSec);
                coachingItem.setActualTarget(actualPaceSpeedValue);
            }
            
            // With no current interval, the progress color takes the definition's last interval's
            // color.
            if (intervalDefinition != null)
            {
                Interval last = intervalDefinition.getLastInterval();
                
                if (last != null)
                {
                    progressColor = last.getZoneColorId();
                }
            }
        }
        else
        {
            // With a target, the progress color matches it.
            progressColor = targetColor;
        }
        
        // Every field below is set on both paths, so each snapshot is fully filled whichever
        // branch ran.
        coachingData.setCoachingItem(coachingItem);
        coachingData.setTargetColor(targetColor);
        coachingData.setActualColor(actualColor);
        coachingData.setProgressColorId(progressColor);
        coachingData.setZoneState(zoneState);
        coachingData.setCoachingTarget(getCoachingTarget());
        coachingData.setCoachingCurrentValue(getCoachingCurrentValue());
        coachingData.setCoachingHeader(formatCoachingRemaining());
        coachingData.setCoachingProgressText(formatCoachingTarget());
        coachingData.setCoachingProgressUnit(formatProgressUnit());
        coachingData.setCoachingType(getCoachingType());
        coachingData.setCoachingState(nonNullState(coachingState));
        coachingData.setCurrentWorkoutDurationInSeconds(currentWorkoutDuration);
        
        // Only the main-screen pass records and reports time since completion; the look-ahead
        // snapshot leaves it unset.
        if (!isZoneScreen && coachingData.isTargetAchieved())
        {
            int currentTimeInSeconds = coachingData.getCurrentWorkoutDurationInSeconds();
            
            // Store timeWhenCompleted only once and then reuse it all the time
            timeWhenCompleted = timeWhenCompleted != null ? timeWhenCompleted.intValue() : currentTimeInSeconds;
            
            // For example, target first achieved at 1800 s and now 1815 s gives 15; after a
            // restore, the saved 1800 keeps the count going.
            coachingData.setTimeInSecondsSinceWorkoutCompleted(currentTimeInSeconds - timeWhenCompleted);
        }
    }
    
    private CoachState nonNullState(CoachState coachingState)
    {
        return coachingState == null ? CoachState.MAINTAIN : coachingState;
    }
    
    /**
     * Get formatted coaching "remaining" string.
     * 
     * @return formatted coaching "remaining" string.
     */
    protected String formatCoachingRemaining()
    {
        // Goes negative once the workout runs past its target, for example 1800 − 1805 = −5, which
        // formatTimeTarget clamps to 0.
        float coachingDurationLeft = getCoachingTarget() - getCoachingCurrentValue();
        return formatTimeTarget((long) coachingDurationLeft);
    }
    
    /**
     * Get formatted coaching "target" string.
     * 
     * @return formatted coaching "target" string.
     */
    protected String formatCoachingTarget()
    {
        return formatTimeTarget(getCoachingTarget());
    }
    
    /**
     * Get formatted coaching "progress unit" string.
     * 
     * @return always null as there are no "units" in interval workouts
     * */
    protected String formatProgressUnit()
    {
        return null;
    }
    
    /**
     * Format time interval.
     * 
     * @param timeTarget
     *            time target float value.
     * @return formatted time target string.
     */
    protected String formatTimeTarget(final float timeTarget)
    {
        // Drops any fraction, then clamps negative values to 0 before formatting as a duration.
        return UnitFormatter.formatDuration(Math.max(0, (int) timeTarget));
    }
    
    /**
     * Get coaching target.
     * 
     * @return coaching target value in seconds.
     */
    protected float getCoachingTarget()
    {
        IntervalDefinition currentWorkoutTemplate = getIntervalDefinition();
        // Zero when there is no interval definition, so the remaining and target texts format as
        // 0.
        return currentWorkoutTemplate != null ? currentWorkoutTemplate.getWorkoutDuration() : 0.0f;
    }
    
    /**
     * Get coaching current value.
     * 
     * @return workout duration time in seconds.
     */
    protected float getCoachingCurrentValue()
    {
        WorkoutStatistics stats = getWorkoutRunnerService().getWorkoutStatistics();
        // Total workout seconds from the runner's statistics; 0 before any statistics exist.
        return stats != null ? stats.getTotalWorkoutDurationSecs() : 0;
    }
    
    protected IntervalWithTimeOfStart getCurrentInterval(IntervalDefinition intervalDefinition)
    {
        return getIntervalAtDuration(intervalDefinition, (int) getCurrentWorkoutTime());
    }
    
    protected IntervalWithTimeOfStart getZoneOffsetInterval(IntervalDefinition intervalDefinition)
    {
        // For example, at 95 s of workout this looks up the interval at 101 s.
        return getIntervalAtDuration(intervalDefinition, (int) getCurrentWorkoutTime()
                + SECONDS_BEFORE_ZONE_ENDS_TO_TRIGGER_SPEED_UP_SLOW_DOWN_SCREEN);
    }
    
    /**
     * Callers pass a non-null definition; prepareCoachingIntervalData checks for null before
     * calling.
     */
    protected IntervalWithTimeOfStart getIntervalAtDuration(IntervalDefinition intervalDefinition, int duration)
    {
        IntervalWithTimeOfStart current;
        
        WorkoutStatistics stats = getWorkoutRunnerService().getWorkoutStatistics();
        
        // Before the runner has statistics, both passes get the first interval starting at 0, and
        // the requested duration is ignored.
        if (stats != null)
        {
            // Statistics are available, so return the interval at the given duration.
            current = intervalDefinition.getIntervalWithTimeOfStart(duration);
        }
        else
        {
            // No statistics yet, so fall back to the first interval.
            current = new IntervalWithTimeOfStart(intervalDefinition.getIntervalAtDuration(0), 0);
        }
        
        return current;
    }
    
    /**
     * Get coaching type.
     * 
     * @return coaching type.
     */
    public CoachingType getCoachingType()
    {
        return coachingType;
    }
    
    /**
     * Set coaching type.
     * 
     * @param coachingType
     *            coaching type to set.
     */
    public void setCoachingType(CoachingType coachingType)
    {
        this.coachingType = coachingType;
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean isCoached()
    {
        // Interval workouts are always treated as coached.
        return true;
    }
    
    public boolean isIntervalProgressDisplayNeeded()
    {
        return true;
    }
    
    public MapPointSet getMapPointSet()
    {
        // Null when there is no coaching context.
        return getCoachingContext() != null ? getCoachingContext().getMapPointSet() : null;
    }
    
    /**
     * Get MiCoach zones.
     * 
     * @return MiCoach zones.
     */
    private List<MiCoachZone> getMiCoachZones()
    {
        if (miCoachZones == null)
        {
            // Copies the profile's list so that later reads use this fixed snapshot.
            miCoachZones = new ArrayList<MiCoachZone>(getUserProfile().getMiCoachZones());
        }
        
        return miCoachZones;
    }
    
    /** {@inheritDoc} */
    @Override
    public int getModelType()
    {
        return InWorkoutModelType.INTERVAL;
    }
    
    /** {@inheritDoc} */
    @Override
    protected void preserveState(Bundle outState)
    {
        super.preserveState(outState);
        
        // A null time is stored as INVALID_DURATION.
        outState.putInt(SAVED_STATE_TIME_COMPLETED, timeWhenCompleted != null ? timeWhenCompleted : INVALID_DURATION);
    }
    
    /** {@inheritDoc} */
    @Override
    public void restoreState(Bundle savedInstanceState)
    {
        super.restoreState(savedInstanceState);
        
        int storedTime = savedInstanceState.getInt(SAVED_STATE_TIME_COMPLETED, INVALID_DURATION);
        // A missing key also falls back to INVALID_DURATION through the default, so either case
        // leaves timeWhenCompleted null.
        timeWhenCompleted = storedTime != INVALID_DURATION ? storedTime : null;
    }
}
