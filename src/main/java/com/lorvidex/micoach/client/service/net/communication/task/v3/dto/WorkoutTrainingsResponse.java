package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

/**
 * OpenAPI v3 response data transfer object with paged collection of workout trainings.
 * 
 */
public class WorkoutTrainingsResponse extends OpenApiV3PagedResponse<WorkoutTrainingDto>{

}
