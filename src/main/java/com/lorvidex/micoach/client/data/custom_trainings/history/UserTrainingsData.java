/*
 * Plain mutable holder that groups a user's custom workouts, their scheduled workouts and one
 * assessment workout so they can travel as a single result; fields start null and are filled only
 * through the setters.
 */
package com.lorvidex.micoach.client.data.custom_trainings.history;

import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.ScheduledWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;

import java.util.List;

public class UserTrainingsData {
	/**
	 * When UserTrainingsDataProvider builds an instance, this list is never null there, because it
	 * returns no object at all if this list fails to load.
	 */
	private List<BaseWorkout> customWorkouts;
	/**
	 * May remain null even in a returned result if loading the scheduled workouts failed.
	 */
	private List<ScheduledWorkout> scheduledWorkouts;
	/**
	 * Null when no assessment was found or its lookup failed.
	 */
	private BaseIntervalWorkout assessmentWorkout;
	
	public List<BaseWorkout> getCustomWorkouts() {
		return customWorkouts;
	}
	
	public void setCustomWorkouts(List<BaseWorkout> customWorkouts) {
		this.customWorkouts = customWorkouts;
	}

	public List<ScheduledWorkout> getScheduledWorkouts() {
		return scheduledWorkouts;
	}

	public void setScheduledWorkouts(List<ScheduledWorkout> scheduledWorkouts) {
		this.scheduledWorkouts = scheduledWorkouts;
	}

	public BaseIntervalWorkout getAssessmentWorkout() {
		return assessmentWorkout;
	}

	public void setAssessmentWorkout(BaseIntervalWorkout assessmentWorkout) {
		this.assessmentWorkout = assessmentWorkout;
	}
}
