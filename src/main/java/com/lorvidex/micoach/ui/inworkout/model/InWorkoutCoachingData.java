/*
 * Holds the state shown in the coaching section of the in-workout screen and turns it into values
 * the view can display. Most members just store what a caller sets, while a few derive results.
 * Progress and remaining amount come from the current and target values supplied by the base
 * class. String resources are chosen from coachingType, zoneState or the coaching item's type. The
 * stored actualColor doubles as the zone identifier. Every derived getter falls back to a default
 * string or zero when its input is null or unset.
 */
package com.lorvidex.micoach.ui.inworkout.model;

import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.coaching.state.CoachState;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalWithTimeOfStart;
import com.lorvidex.micoach.ui.inworkout.ZoneState;
import com.lorvidex.micoach.utils.MiCoachZoneColorMapper;
import com.lorvidex.micoach.utils.UnitFormatter;

/**
 * Model with data for coaching section of in-workout screen.
 */
public class InWorkoutCoachingData extends InWorkoutBaseCoachingData {

    private IntervalWithTimeOfStart intervalWithTimeOfStart;

    private CoachState coachState;

    private int currentWorkoutDurationInSeconds;

    private int timeInSecondsSinceWorkoutCompleted;

    private ZoneState zoneState;

    private CoachingDataItem coachingItem;

    private String coachingHeader;

    private CoachingType coachingType;

    private String coachingProgressText;

    /**
     * Stores the zone value rather than a color resource: getActualColorId and getZoneId return it
     * unchanged, and getActualColorResId passes it through the zone color mapper.
     */
    private int actualColor;

    private String coachingProgressUnit;

    /**
     * Gets current coaching color id source according to current coaching data
     * state.
     * 
     * @return the color id source
     */
    @ColorRes
    public int getActualColorResId() {
        // Converts the stored zone value into a color resource each time it is called, so the
        // result follows the latest setActualColor call.
        return MiCoachZoneColorMapper.getColorResIdForMiCoachZone(actualColor);
    }

    public int getActualColorId() {
        return actualColor;
    }

    public void setActualColor(int actualColor) {
        this.actualColor = actualColor;
    }

    public void setZoneState(ZoneState zoneState) {
        this.zoneState = zoneState;
    }

    public ZoneState getZoneState() {
        return zoneState;
    }

    public CoachingDataItem getCoachingItem() {
        return coachingItem;
    }

    public void setCoachingItem(CoachingDataItem coachingItem) {
        this.coachingItem = coachingItem;
    }

    public String getCoachingHeader() {
        return coachingHeader;
    }

    public void setCoachingHeader(String coachingHeader) {
        this.coachingHeader = coachingHeader;
    }

    public CoachingType getCoachingType() {
        return coachingType;
    }

    public void setCoachingType(CoachingType coachingType) {
        this.coachingType = coachingType;
    }

    @Override
    public float getCoachingProgress() {
        float currentValue = getCoachingCurrentValue();
        float targetValue = getCoachingTarget();

        float percentage = 0;
        // A target of zero or less would make the division meaningless, so progress stays 0 in
        // that case. For example, current 45 and target 60 give 0.75, and current 90 and target 60
        // give 1.5, which is clamped to 1. Only the upper bound is clamped.
        if (targetValue > 0) {
            percentage = (currentValue) / targetValue;
        }
        return Math.min(percentage, 1f);
    }

    public float getRemainingProgress() {
        float progress = 0;
        float target = getCoachingTarget();
        // Remaining is the part of the target still to cover, floored at zero: target 60 and
        // current 45 give 15, current 70 gives 0, and a target of 0 gives 0.
        if (target > 0) {
            progress = Math.max(0, target - getCoachingCurrentValue());
        }
        return progress;
    }

    @StringRes
    public int getCoachingDescription() {
        // Used when coachingType is null or is any type other than the four goal types listed
        // below.
        int retValue = R.string.inworkout_until_end_workout;
        if (coachingType != null) {
            switch (coachingType) {
                case GoalTime:
                case GoalTimeInterval:
                    retValue = R.string.inworkout_to_reach_goal;
                    break;
                case GoalCalories:
                case GoalCaloriesInterval:
                    retValue = R.string.inworkout_cals_to_reach_goal;
                    break;
            }
        }
        return retValue;
    }

    public String getCoachingProgressText() {
        return coachingProgressText;
    }

    public void setCoachingProgressText(String coachingTargetHeader) {
        this.coachingProgressText = coachingTargetHeader;
    }

    @Nullable
    public String getCoachingUnitText() {
        return coachingProgressUnit;
    }

    /**
     * Set value of description text near progress.
     * 
     * @param progressUnit
     *            the unit text.
     */
    public void setCoachingProgressUnit(String progressUnit) {
        this.coachingProgressUnit = progressUnit;
    }

    /**
     * Returns the same field as getActualColorId, so zone id and color id cannot diverge.
     */
    public int getZoneId() {
        return actualColor;
    }

    @StringRes
    public int getZoneStateText() {
        // Null zoneState, or any state other than SPEED_UP and SLOW_DOWN, yields the empty string
        // resource, so the view always gets a valid resource id.
        int result = R.string.empty_string;
        if (zoneState != null) {
            switch (zoneState) {
                case SPEED_UP:
                    result = R.string.activity_tracker_speed_up;
                    break;
                case SLOW_DOWN:
                    result = R.string.activity_tracker_slow_down;
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    @StringRes
    public int getUnitDescriptionTextResId() {
        // Null coachingItem, or a type other than HR, PACE or SPEED, gives the empty string
        // resource.
        int retResId = R.string.empty_string;
        if (coachingItem != null) {
            switch (coachingItem.getType()) {
                case HR:
                    retResId = R.string.inworkout_current_heart_rate;
                    break;
                case PACE:
                    retResId = R.string.inworkout_current_pace;
                    break;
                case SPEED:
                    retResId = R.string.inworkout_current_speed;
                    break;
            }
        }
        return retResId;
    }

    @StringRes
    public int getUnitTextResId(boolean isMetric) {
        // Falls back to the empty string resource when there is no coaching item or its type is
        // not handled.
        int retResId = R.string.empty_string;
        if (coachingItem != null) {
            switch (coachingItem.getType()) {
                case HR:
                    // HR uses the overload without the metric flag, so isMetric only changes the
                    // result for PACE and SPEED.
                    retResId = UnitFormatter.getUnitResId(1);
                    break;
                case PACE:
                    retResId = UnitFormatter.getUnitResId(3, isMetric);
                    break;
                case SPEED:
                    retResId = UnitFormatter.getUnitResId(4, isMetric);
            }
        }
        return retResId;
    }

    public IntervalWithTimeOfStart getIntervalWithTimeOfStart() {
        return intervalWithTimeOfStart;
    }

    public void setIntervalWithTimeOfStart(IntervalWithTimeOfStart intervalWithTimeOfStart) {
        this.intervalWithTimeOfStart = intervalWithTimeOfStart;
    }

    public int getCurrentWorkoutDurationInSeconds() {
        return currentWorkoutDurationInSeconds;
    }

    public void setCurrentWorkoutDurationInSeconds(int currentWorkoutDurationInSeconds) {
        this.currentWorkoutDurationInSeconds = currentWorkoutDurationInSeconds;
    }

    public void setTimeInSecondsSinceWorkoutCompleted(int timeInSecondsSinceWorkoutCompleted) {
        this.timeInSecondsSinceWorkoutCompleted = timeInSecondsSinceWorkoutCompleted;
    }

    public int getTimeInSecondsSinceWorkoutCompleted() {
        return timeInSecondsSinceWorkoutCompleted;
    }

    public void setCoachingState(CoachState coachState) {
        this.coachState = coachState;
    }

    public CoachState getCoachState() {
        return coachState;
    }
}
