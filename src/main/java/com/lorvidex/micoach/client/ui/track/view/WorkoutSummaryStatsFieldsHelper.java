/*
 * Decides which summary fields may be edited, from the sensors a completed workout used. Each
 * public check returns false unless the user came from the end-workout screen, then combines GPS,
 * heart rate monitor and stride sensor flags from the workout with the speed-cell and Fit Smart
 * checks from WorkoutUtils. The workout and flag are fixed at construction.
 */
package com.lorvidex.micoach.client.ui.track.view;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.ui.home.workouts.WorkoutUtils;

/**
 * Helper class for fields editability in WorkoutSummary
 */
public class WorkoutSummaryStatsFieldsHelper {
	
	private CompletedWorkout workout;
	private boolean userComesFromEndWorkoutScreen;
	
	public WorkoutSummaryStatsFieldsHelper(CompletedWorkout workout, boolean userComesFromEndWorkoutScreen)
	{
		this.workout = workout;
		this.userComesFromEndWorkoutScreen = userComesFromEndWorkoutScreen;
	}
	
	/**
	 * @return true if the workout used no GPS, heart rate monitor or stride sensor
	 */
	public boolean workoutHasNoSensors()
	{
		return (!workout.isWorkoutUsedGps() && !workout.isWorkoutUsedHrm() && !workout.isWorkoutUsedSs());
	}
	
	private boolean workoutUseGps()
	{
		return workout.isWorkoutUsedGps();
	}
	
	private boolean workoutUseSpeedCell()
	{
		return WorkoutUtils.workoutUseSpeedCellStrideSensor(workout);
	}
	
	private boolean workoutUseHrm()
	{
		return workout.isWorkoutUsedHrm();
	}
	
	private boolean workoutUseStrideSensor()
	{
		return workout.isWorkoutUsedSs();
	}
	
	private boolean workoutUseFS()
	{
		return WorkoutUtils.workoutUseFitSmartSensor(workout);
	}
	
	/**
	 * Only GPS among GPS, heart rate monitor and stride sensor; Fit Smart is not checked.
	 */
	private boolean workoutUseOnlyGps()
	{
		return !workoutUseHrm() && !workoutUseStrideSensor() && workoutUseGps();
	}
	
	private boolean workoutUseOnlySpeedCell()
	{
		return !workoutUseFS() && !workoutUseGps() && !workoutUseHrm() && workoutUseStrideSensor();
	}
    
    public boolean isDistanceEditable()
    {
    	boolean ret = false;
    	
    	if (userComesFromEndWorkoutScreen)
    	{
    		// A GPS-only workout does not qualify, but a heart rate monitor without GPS does.
    		if (workoutUseSpeedCell() || workoutUseFS() || (workoutUseHrm() && !workoutUseGps()) ||
    				workoutHasNoSensors())
    		{
        		ret = true;
    		}
    		
    	}
    	return ret;
    }
    
    public boolean isCaloriesEditable()
    {
    	boolean ret = false;
    	if (userComesFromEndWorkoutScreen)
    	{
    		ret = workoutHasNoSensors();
    	}
    	return ret;
    }
    
    public boolean isStrideRateEditable()
    {
    	boolean ret = false;
    	if (userComesFromEndWorkoutScreen)
    	{
	    	// The second and third clauses together mean a heart rate monitor without stride
	    	// sensor or Fit Smart, whether or not GPS was used.
	    	if (workoutHasNoSensors() ||
	    		(!workoutUseGps() && !workoutUseStrideSensor() && workoutUseHrm() && !workoutUseFS()) ||
	    		(workoutUseGps() && !workoutUseStrideSensor() && workoutUseHrm() && !workoutUseFS()) ||
	    		workoutUseOnlyGps())
	    	{
	    		ret = true;
	    	}
    	}
    	return ret;
    }
    
    public boolean isHeartRateEditable()
    {
    	boolean ret = false;
    	
    	if (userComesFromEndWorkoutScreen)
    	{
    		// Editable when no heart rate monitor fed the data, in the listed sensor combinations.
    		if (workoutHasNoSensors() || workoutUseOnlyGps() || (workoutUseGps() && workoutUseSpeedCell() && !workoutUseHrm()) ||
    				workoutUseOnlySpeedCell())
    		{
    			ret = true; 
    		}
    	}
    	
    	return ret;
    }
}
