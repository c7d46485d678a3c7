package com.lorvidex.micoach.client.ui.common;

import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;

import java.util.Collection;

/**
 * Defines a object for accessing Synced Flash Zone Workouts in a generic fashion.
 */
public abstract class SFWorkoutWrapper {

	public static SFWorkoutWrapper getWorkoutWrapper(BaseWorkout workoutObject) {
		SFWorkoutWrapper workout;
	
		// The wrapper is chosen by isPlanned(). Either way the object must be a BaseSfWorkout, and
		// a null workout throws NullPointerException here.
		if (!workoutObject.isPlanned()) {
			workout = new SFCustomWorkoutWrapper(workoutObject);
		}
		else {
			workout = new SFPlannedWorkoutWrapper(workoutObject);
		}
		
		return workout;
	}
	
	public SFWorkoutWrapper() {

	}
	
	/**
	 * Returns the coach notes from the workout.
	 * 
	 * @return The coach notes.
	 */
	public abstract String getCoachNotes();
	
	/**
	 * Returns the name of the workout for display in the UI.
	 * 
	 * @return The workout name.
	 */
	public abstract String getWorkoutName();
	
	/**
	 * Returns the training components of the workout.
	 * 
	 * @return The training components.
	 */
	public abstract Collection<TrainingComponent> getTrainingComponents();
	
	public abstract int getWorkoutID();
	
}
