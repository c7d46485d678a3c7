/*
 * Pairs a media type with the href of one image or video of a movement, both held as plain text
 * with getters and setters.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

/**
 * Image or video of a movement.
 */
public class WorkoutTrainingComponentCircuitSetExerciseMovementAssetDto {

    private String mediaType;

    private String href;

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
}
