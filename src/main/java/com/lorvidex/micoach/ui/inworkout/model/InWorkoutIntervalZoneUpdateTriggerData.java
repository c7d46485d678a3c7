package com.lorvidex.micoach.ui.inworkout.model;

import android.support.annotation.ColorInt;

import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZoneType;

/**
 * Model data with data providen for certain interval event trigger, such as speed up or slow down zone transmission.
 */
public class InWorkoutIntervalZoneUpdateTriggerData {

    /**
     * The interval for which we have generated the data.
     */
    private Interval interval;

    /**
     * The item containing the coaching data that triggered the event
     */
    private CoachingDataItem triggerCoachingDataItem;

    /**
     * Current target zone color
     */
    @ColorInt
    private int currentTargetColor;

    /**
     * Next target zone color. So here is a value you should propagate to data source.
     */
    @ColorInt
    private int nextTargetColor;

    /**
     * Flag if next target zone is to SPEED_UP or SLOW_DOWN. So here is a value you should propagate to data source.
     */
    private boolean isSpeedUp;

    /**
     * The enum type containing a name of next zone.
     */
    private MiCoachZoneType nextZoneType;

    /**
     * nextZoneType comes before the two colors. targetColor becomes the current color and
     * triggerColor the next one. Both are plain ints, so swapping them still compiles.
     */
    public InWorkoutIntervalZoneUpdateTriggerData(Interval interval, CoachingDataItem triggerCoachingDataItem,
            MiCoachZoneType nextZoneType,
            @ColorInt int targetColor, @ColorInt int triggerColor, boolean isSpeedUp) {
        super();
        this.interval = interval;
        this.triggerCoachingDataItem = triggerCoachingDataItem;
        this.currentTargetColor = targetColor;
        this.nextTargetColor = triggerColor;
        this.isSpeedUp = isSpeedUp;
        this.nextZoneType = nextZoneType;
    }

    public Interval getInterval() {
        return interval;
    }

    /**
     * Setters return this so several fields can be changed in one chained call.
     */
    public InWorkoutIntervalZoneUpdateTriggerData setInterval(Interval interval) {
        this.interval = interval;
        return this;
    }

    public boolean isSpeedUp() {
        return isSpeedUp;
    }

    public InWorkoutIntervalZoneUpdateTriggerData setSpeedUp(boolean speedUp) {
        isSpeedUp = speedUp;
        return this;
    }

    @ColorInt
    public int getNextTargetColor() {
        return nextTargetColor;
    }

    public InWorkoutIntervalZoneUpdateTriggerData setNextTargetColor(@ColorInt int nextTargetColor) {
        this.nextTargetColor = nextTargetColor;
        return this;
    }

    @ColorInt
    public int getCurrentTargetColor() {
        return currentTargetColor;
    }

    public InWorkoutIntervalZoneUpdateTriggerData setCurrentTargetColor(@ColorInt int currentTargetColor) {
        this.currentTargetColor = currentTargetColor;
        return this;
    }

    public CoachingDataItem getTriggerCoachingDataItem() {
        return triggerCoachingDataItem;
    }

    public InWorkoutIntervalZoneUpdateTriggerData setTriggerCoachingDataItem(CoachingDataItem triggerCoachingDataItem) {
        this.triggerCoachingDataItem = triggerCoachingDataItem;
        return this;
    }

    public MiCoachZoneType getNextZoneType() {
        return nextZoneType;
    }

    public InWorkoutIntervalZoneUpdateTriggerData setNextZoneType(MiCoachZoneType nextZoneType) {
        this.nextZoneType = nextZoneType;
        return this;
    }
}
