package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

import java.io.Serializable;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents the error element in the server response.
 * 
 */

public class OpenApiV3ErrorContainer implements Serializable {

    /**
     * Static, so it belongs to the class and is not part of the serialized state.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(OpenApiV3ErrorContainer.class);

    private String key;

    private Date startdate;

    private Date finishdate;

    /**
     * Gets the key.
     * 
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * Sets the key.
     * 
     * @param key
     *            the key to set
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public String toString() {
        return "OpenApiV3Error [" + "key="
                + key
                + "]";
    }

    /**
     * Matches key against the constant names. A key with no matching constant is logged and mapped
     * to UNKNOWN_KEY rather than thrown. Each constant's name equals its key, so this agrees with
     * fromValue.
     */
    public OpenApiV3ErrorContainerType getType() {
        OpenApiV3ErrorContainerType returnType;

        try {
            returnType = OpenApiV3ErrorContainerType.valueOf(key);
        } catch (IllegalArgumentException e) {
            returnType = OpenApiV3ErrorContainerType.UNKNOWN_KEY;

            LOGGER.error("Server returns unknown error key: " + key);
        }
        return returnType;
    }

    /**
     * Gets the start date.
     * 
     * @return the start date
     */
    public Date getStartdate() {
        return startdate;
    }

    /**
     * Gets the finish date.
     * 
     * @return the finish date
     */
    public Date getFinishdate() {
        return finishdate;
    }
}
