package com.lorvidex.micoach.client.service.net.communication.task.dto;

/**
 * Result of installing a narration file; it carries no data.
 */
public class DownloadNarrationFileResponse implements ServerCommunicationTaskResult {
}
