/*
 * Holds the result of asking for a workout's public page: either its URL or an error code to
 * compare against the two constants below.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;

public class PublicWorkoutPage implements OpenApiV3Response {

    /**
     * These match the HTTP status codes Not Found and Conflict; errorCode stays 0 until set.
     */
    public static final int WORKOUT_NOT_FOUND        = 404;
    public static final int PUBLIC_PAGE_ALREADY_EXISTS = 409;

    private String          publicPageUrl;
    private int   errorCode;

    public String getPublicPageUrl() {
        return publicPageUrl;
    }

    public void setPublicPageUrl(String publicPageUrl) {
        this.publicPageUrl = publicPageUrl;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
