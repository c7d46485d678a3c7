package com.lorvidex.micoach.client.service.net.communication.task.dto;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;

/**
 * Update plan response
 */
public class PlanUpdateResponse extends OpenApiV3Request implements OpenApiV3Response {
}
