package com.lorvidex.micoach.client.service.net.communication.task.dto.workoutdata;

/**
 * The readings (data points) of a downloaded workout.
 */
public class WorkoutDataPoints extends AbstractWorkoutEventList {

}
