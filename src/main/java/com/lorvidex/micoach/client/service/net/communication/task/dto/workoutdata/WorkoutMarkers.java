package com.lorvidex.micoach.client.service.net.communication.task.dto.workoutdata;

/**
 * The markers (narrations, song starts, laps, pauses) of a downloaded workout.
 */
public class WorkoutMarkers extends AbstractWorkoutEventList {

}
