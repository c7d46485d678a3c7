/*
 * Bundles the seven values the mobile token call sends, each set once in the constructor. There
 * are no getters, so these private fields are read only reflectively, for example when the body is
 * serialised.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto.ws;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;

import java.util.Date;

/**
 * Body of the OAuth2/MobileToken call, which issues the mobile (v2) token of an activation code.
 */
public class GetV2TokenRequest extends OpenApiV3Request {

    private String activationCode;

    /**
     * Kept as a java.util.Date, so its text form in the body depends on how the serialiser is set
     * up to format dates.
     */
    private Date createdDate;

    private String device;

    private String deviceType;

    private String application;

    private String deviceDescription;

    private String apiKey;

    public GetV2TokenRequest(String activationCode, Date createdDate, String device, String deviceType,
            String application, String deviceDescription, String apiKey) {
        this.activationCode = activationCode;
        this.createdDate = createdDate;
        this.device = device;
        this.deviceType = deviceType;
        this.application = application;
        this.deviceDescription = deviceDescription;
        this.apiKey = apiKey;
    }
}
