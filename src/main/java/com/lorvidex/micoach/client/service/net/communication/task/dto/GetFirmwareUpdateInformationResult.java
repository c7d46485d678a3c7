package com.lorvidex.micoach.client.service.net.communication.task.dto;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;

/**
 * Firmware update information of the OpenApi v3 server; it is only logged.
 */
public class GetFirmwareUpdateInformationResult implements OpenApiV3Response {

    private static final long serialVersionUID = 1L;
}
