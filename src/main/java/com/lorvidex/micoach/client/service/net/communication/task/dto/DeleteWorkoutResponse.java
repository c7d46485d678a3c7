package com.lorvidex.micoach.client.service.net.communication.task.dto;

/**
 * Answer of the legacy delete workout message; it carries no data.
 */
public class DeleteWorkoutResponse implements ServerCommunicationTaskResult {
}
