package com.lorvidex.micoach.client.service.net.communication.task.dto.ws;

import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.workoutdata.CardioWorkoutInfo;
import com.lorvidex.micoach.client.service.net.communication.task.dto.workoutdata.WorkoutDataPoints;
import com.lorvidex.micoach.client.service.net.communication.task.dto.workoutdata.WorkoutMarkers;

/**
 * Answer of the mobile web service GetCompletedWorkoutV4: one completed workout with its recorded
 * data. JSON: {"cardioWorkoutInfo": {"zonePreference": int} or null,
 * "workoutSummary": {"workoutDataPoints": "tab data", "workoutMarkers": "tab data"}}.
 */
public class GetCompletedWorkoutResponseV4 implements ServerCommunicationTaskResult {

    private CardioWorkoutInfo cardioWorkoutInfo;

    private WorkoutSummary workoutSummary;

    public CardioWorkoutInfo getCardioWorkoutInfo() {
        return cardioWorkoutInfo;
    }

    public WorkoutSummary getWorkoutSummary() {
        return workoutSummary;
    }

    /**
     * Recorded data of the workout.
     */
    public static class WorkoutSummary {

        private WorkoutDataPoints workoutDataPoints;

        private WorkoutMarkers workoutMarkers;

        public WorkoutDataPoints getWorkoutDataPoints() {
            return workoutDataPoints;
        }

        public WorkoutMarkers getWorkoutMarkers() {
            return workoutMarkers;
        }
    }
}
