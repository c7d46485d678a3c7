/*
 * Binds OpenApiV3PagedResponse to WorkoutTrainingDto entries and adds no members.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

public class CustomTrainingsResponse extends OpenApiV3PagedResponse<WorkoutTrainingDto> {
}
