/*
 * Carries only the e-mail address as the body's single field, fixed in the constructor and exposed
 * read-only.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Request;

/**
 * Body of the OAuth2/ResetPassword call.
 */
public class OAuth2ResetPasswordRequest extends OpenApiV3Request {

    private String email;

    public OAuth2ResetPasswordRequest(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
