package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;

import java.io.Serializable;

/**
 * Represents OpenAPIv3 Response command. Is used as base class for specific response implementations.
 * 
 */
public interface OpenApiV3Response extends ServerCommunicationTaskResult, Serializable {

}
