package com.lorvidex.micoach.client.service.net.communication.task.dto;

/**
 * Marker for everything a server communication task hands to its status handler as result.
 */
public interface ServerCommunicationTaskResult {

}
