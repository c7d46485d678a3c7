package com.lorvidex.micoach.client.service.net.communication.task.dto;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;

/**
 * Create plan response
 */
public class PlanCreateResponse extends OpenApiV3Request implements OpenApiV3Response {
}
