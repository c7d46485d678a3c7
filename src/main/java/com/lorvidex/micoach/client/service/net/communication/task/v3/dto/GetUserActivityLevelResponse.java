package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

/**
 * Activity level of the user with its localized short description.
 */
public class GetUserActivityLevelResponse implements OpenApiV3Response {

    private static final long serialVersionUID = 1L;

    private int level;

    private String shortDescription;

    public int getLevel() {
        return level;
    }

    public String getShortDescription() {
        return shortDescription;
    }
}
