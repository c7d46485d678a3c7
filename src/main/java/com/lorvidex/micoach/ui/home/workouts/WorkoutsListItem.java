/*
 * Holds one row of a workouts list: a row type plus either a workout, optionally tied to a
 * scheduled workout, or one or two title strings. The workout-based constructors derive the type
 * from the workout's class, SF for strength-and-flex workouts and CARDIO for anything else, while
 * the other constructors take the type as given.
 */
package com.lorvidex.micoach.ui.home.workouts;

import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;

import java.util.Date;

/**
 * Class will hold information about item in list.
 * 
 */
public class WorkoutsListItem {
    private WorkoutAdapterItemType type;

    private ScheduledWorkout scheduledWorkout;

    private BaseWorkout workout;
    
    private String secondTitle;

    private String title;

    /**
     * Delegates to the workout constructor with the schedule's template workout, so the row type
     * follows that template; a null scheduledWorkout throws a NullPointerException here.
     */
    public WorkoutsListItem(ScheduledWorkout scheduledWorkout) {
        this(scheduledWorkout.getTemplateWorkout());

        this.scheduledWorkout = scheduledWorkout;
    }
    
    public WorkoutsListItem(BaseWorkout workout) {
        this.type = (workout instanceof BaseSfWorkout) ? WorkoutAdapterItemType.SF
                : WorkoutAdapterItemType.CARDIO;
        this.workout = workout;
    }

    public WorkoutsListItem(WorkoutAdapterItemType type) {
        this.type = type;
    }

    public WorkoutsListItem(WorkoutAdapterItemType type, BaseWorkout workout) {
        this.type = type;
        this.workout = workout;
    }

    public WorkoutsListItem(WorkoutAdapterItemType type, String title) {
        this.type = type;
        this.title = title;
    }
    
    public WorkoutsListItem(WorkoutAdapterItemType type, String title, String secondTitle) {
        this.type = type;
        this.title = title;
        this.secondTitle = secondTitle;
    }

    public String getTitle() {
        return title;
    }
    
    public String getSecondTitle() {
        return secondTitle;
    }

    public WorkoutAdapterItemType getType() {
        return type;
    }

    public ScheduledWorkout getScheduledWorkout() {
        return scheduledWorkout;
    }
    
    public void setScheduledWorkout(ScheduledWorkout scheduledWorkout) {
        this.scheduledWorkout = scheduledWorkout;
    }

    /**
     * Title-only rows leave workout null, so calling this on them throws a NullPointerException.
     */
    public String getWorkoutName() {
        return workout.getWorkoutName();
    }

    /**
     * Null for rows built without a schedule, such as plain workout or title rows.
     */
    public Date getScheduledDate() {
        return scheduledWorkout != null ? scheduledWorkout.getScheduledDate() : null;
    }
    
    public BaseWorkout getWorkout() {
        return workout;
    }
}
