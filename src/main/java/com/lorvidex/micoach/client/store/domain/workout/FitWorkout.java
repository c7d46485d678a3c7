package com.lorvidex.micoach.client.store.domain.workout;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Fit workout class
 */
public class FitWorkout extends BaseWorkout {

	private static final String DEFAULT_WORKOUT_NAME = "FitTest";
	
	/**
	 * Creates a fit workout with a custom workout name
	 * 
	 * @param workoutName the workout name
	 */
	public FitWorkout(final String workoutName) {

		super();
		setWorkoutName(workoutName);
	}

	/**
	 * Default constructor without workout name specification. Creates fit workout with default workout name 
	 */
	public FitWorkout() {

		this(DEFAULT_WORKOUT_NAME);
	}

	public static final int FIT_WORKOUT_ID = 1;

	@Override
	public int getWorkoutId() {

		// Always 1, whatever setWorkoutId stored. getId() still returns the stored field.
		return FIT_WORKOUT_ID;
	}	
	
	@Override
	public int getWorkoutClass() {

		// Class id 10. FreeWorkout uses 5.
		return 10;
	}
	
	@Override
	public boolean isPlanned() {

		return false;
	}

	/**
	 * Completion isn't tracked, so this setter does nothing and getIsCompleted stays false.
	 */
	@Override
	public void setIsCompleted(boolean value) {
	}

	@Override
	public boolean getIsCompleted() {

		return false;
	}
	
	/**
	 * Scheduled workouts is not applicable for this type of workout 
	 */
	@Override
	public Collection<ScheduledWorkout> getScheduledWorkouts() {
		
		// A new empty list on each call, so isPlanWorkoutCompleted falls back to getIsCompleted().
		return new ArrayList<ScheduledWorkout>();
	}

	@Override
	public void setScheduledWorkouts(Collection<ScheduledWorkout> scheduledWorkouts) {
		
	}
}
