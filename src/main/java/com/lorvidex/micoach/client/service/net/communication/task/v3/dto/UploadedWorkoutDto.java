package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

/**
 * OpenAPI Response Data Transfer Object for Workout uploaded data.
 * 
 */
public class UploadedWorkoutDto implements OpenApiV3Response {

}
