/*
 * Callback for workout-type flags; FavoriteWorkoutsFragment sends its coached, cardio and
 * assessment states through setFavoriteWorkoutData.
 */
package com.lorvidex.micoach.ui.home.run;

public interface CoachingMessageHandler {
    void setPlannedWorkoutData(boolean plannedFilled, boolean isTimed, boolean isFlex);
    void setFavoriteWorkoutData(boolean customWorkoutActive, boolean isDistanceWorkoutActive, boolean isAssessment);
}
