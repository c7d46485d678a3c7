package com.lorvidex.micoach.client.service.net.communication.task.dto;

/**
 * Video formats of the exercise videos the legacy server can deliver.
 */
public enum VideoFormat {

    /** H.264 encoded MP4. */
    H264("h264");

    private final String formatString;

    private VideoFormat(String formatString) {
        this.formatString = formatString;
    }

    /**
     * @return the value sent as "videoFormat"
     */
    public String getFormatString() {
        return formatString;
    }
}
