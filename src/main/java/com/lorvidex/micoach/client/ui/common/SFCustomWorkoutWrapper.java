package com.lorvidex.micoach.client.ui.common;

import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;

import java.util.Collection;

/**
 * Defines a object for accessing Custom Synced Flash Zone Workouts in a
 * generic fashion.
 */
public class SFCustomWorkoutWrapper extends SFWorkoutWrapper {

	/**
	 * All getters delegate straight to this workout on every call.
	 */
	private BaseSfWorkout sfWorkout;

	/**
	 * The SFCustomWorkoutWrapper constructor.
	 * 
	 * @param o
	 *            (object) The BaseWorkout to wrap.
	 */
	public SFCustomWorkoutWrapper(Object o) {

		// The argument must be a BaseSfWorkout. Any other type throws ClassCastException here.
		sfWorkout = (BaseSfWorkout) o;

	}

	/**
	 * Returns the coach notes from the workout.
	 * 
	 * @return The coach notes.
	 */
	public String getCoachNotes() {
		return sfWorkout.getLongNote();
	}

	/**
	 * Returns the name of the workout for display in the UI.
	 * 
	 * @return The workout name.
	 */
	public String getWorkoutName() {
		return sfWorkout.getWorkoutName();
	}

	/**
	 * Returns the training components of the workout.
	 * 
	 * @return The training components.
	 */
	public Collection<TrainingComponent> getTrainingComponents() {
		return sfWorkout.getTrainingComponents();
	}

	/**
	 * Returns the workout ID.
	 */
	public int getWorkoutID() {
		return sfWorkout.getWorkoutId();

	}
}
