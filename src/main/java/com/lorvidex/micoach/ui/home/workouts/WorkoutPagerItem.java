package com.lorvidex.micoach.ui.home.workouts;

import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;

/**
 * One page of the home workout pager: a cardio workout, a strength and flexibility workout, or
 * both on the same day; or a day off.
 */
public class WorkoutPagerItem {

    private BaseIntervalWorkout intervalWorkout;
    private BaseSfWorkout sfWorkout;
    private boolean dayOff;

    public WorkoutPagerItem(BaseWorkout workout) {
        if (workout instanceof BaseSfWorkout) {
            sfWorkout = (BaseSfWorkout) workout;
        } else {
            intervalWorkout = (BaseIntervalWorkout) workout;
        }
    }

    public WorkoutPagerItem(BaseIntervalWorkout intervalWorkout, BaseSfWorkout sfWorkout) {
        this.intervalWorkout = intervalWorkout;
        this.sfWorkout = sfWorkout;
    }

    /**
     * The cardio workout if there is one, else the strength and flexibility workout.
     */
    public BaseWorkout getWorkout() {
        return intervalWorkout != null ? intervalWorkout : sfWorkout;
    }

    public BaseIntervalWorkout getIntervalWorkout() {
        return intervalWorkout;
    }

    public BaseSfWorkout getSfWorkout() {
        return sfWorkout;
    }

    public void setIntervalWorkout(BaseIntervalWorkout intervalWorkout) {
        this.intervalWorkout = intervalWorkout;
    }

    public void setSfWorkout(BaseSfWorkout sfWorkout) {
        this.sfWorkout = sfWorkout;
    }

    public boolean isDayOff() {
        return dayOff;
    }

    public void setDayOff(boolean dayOff) {
        this.dayOff = dayOff;
    }
}
