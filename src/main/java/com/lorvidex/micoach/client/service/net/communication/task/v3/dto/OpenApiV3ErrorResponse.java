package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Represents error response of OpenAPIv3.
 * 
 */

public class OpenApiV3ErrorResponse implements Serializable {

    public static final String ERROR_FIELD = "error";

    @SerializedName(ERROR_FIELD)
    private OpenApiV3ErrorContainer error;

    /**
     * Gets the error.
     * 
     * @return the error
     */
    public OpenApiV3ErrorContainer getError() {
        return error;
    }

    /**
     * Sets the error.
     * 
     * @param error
     *            the error to set
     */
    public void setError(OpenApiV3ErrorContainer error) {
        this.error = error;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public String toString() {
        return "OpenApiV3ErrorResponse [" + "error="
                + error
                + "]";
    }
}
