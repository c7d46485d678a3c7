package com.lorvidex.micoach.client.service.net.communication.task.dto;

/**
 * A downloaded image, written to a temporary file.
 */
public class DownloadImageResponse implements ServerCommunicationTaskResult {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
