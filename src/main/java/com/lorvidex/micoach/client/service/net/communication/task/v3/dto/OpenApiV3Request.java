package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

/**
 * Represents OpenAPIv3 Request command. Is used as base class for specific request implementations.
 * 
 */
public class OpenApiV3Request {

}
