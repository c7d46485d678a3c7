package com.lorvidex.micoach.client.service.net.communication.task.dto;

/**
 * Result of a multi thread sync; the sub tasks report their own results.
 */
public class MultiThreadSyncResult implements ServerCommunicationTaskResult {
}
