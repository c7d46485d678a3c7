package com.lorvidex.micoach.client.microgoals;

import com.lorvidex.micoach.client.store.domain.achievements.PerZoneStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.event.WorkoutEvent;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.Calendar;
import java.util.List;

/**
 * Access to micro goals: the user's active goal, the goals on offer, and the workouts and
 * statistics counted towards them.
 */
public interface MicroGoalsService {

    /**
     * Action name of the broadcast used when the active goal changes.
     */
    String GOAL_CHANGED_BROADCAST_NOTIFICATION = "com.lorvidex.micoach.client.microgoals.GOAL_CHANGED";
    
    void setActiveGoal(String goalId, String levelId, long startTime, boolean displayAchievementsLayer);
    
    void stopActiveGoal();
    
    /**
     * @return the active goal for the user
     */
    MicroGoal getActiveGoal();
 
    /**
     * @return the id of the active goal for the user
     */
    String getActiveGoalId();
    
    /**
     * @return the microGoals available to the user
     */
    List<MicroGoal> getAvailableMicroGoals()throws DataAccessException;
    
    /**
     * @return true, if the user's in a microgoal
     */
    boolean hasActiveGoal();
    
    /**
     * If the user has an active goal, find finished workouts between the goal start and the stop time.
     */
	List<CompletedWorkout> getWorkoutsForGoal(long stopTime) throws DataAccessException;
	
    /**
     * Takes the goal and both time bounds explicitly instead of using the active goal.
     */
    List<CompletedWorkout> getWorkoutsForGoal(MicroGoal goal, long asOf, long startTime) throws DataAccessException;
    
    boolean isWorkoutForGoal(CompletedWorkout cw);

	Calendar getCurrentStartDate();

    PerZoneStatistics getStatisticsFor(CompletedWorkout completedWorkout) throws DataAccessException;
    
    /**
     * Variant for callers that already hold the workout's events. Unlike the other overload, it
     * declares no DataAccessException.
     */
    PerZoneStatistics getStatisticsFor(CompletedWorkout completedWorkout, List<WorkoutEvent> completedWorkoutEvents);

	int getLastAssessmentTimeInDaysAgo() throws DataAccessException;
}
