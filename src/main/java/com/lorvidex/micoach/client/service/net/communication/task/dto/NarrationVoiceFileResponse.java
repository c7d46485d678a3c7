/*
 * Holds one narration voice file's asset URL, readable only through its getter.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

public class NarrationVoiceFileResponse {
    private String assetFileUrl;

    public String getAssetFileUrl() {
        return assetFileUrl;
    }
}
