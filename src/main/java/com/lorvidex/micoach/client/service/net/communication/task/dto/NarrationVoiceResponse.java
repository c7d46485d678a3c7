/*
 * Describes one narration voice by id, display name, language and file list; with only getters,
 * fields stay 0 or null unless filled by other means.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import java.util.List;

public class NarrationVoiceResponse {

    private int id;
    private String displayName;
    private String lang;

    private List<NarrationVoiceFileResponse> files;

    public int getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<NarrationVoiceFileResponse> getFiles() {
        return files;
    }

    public String getLang() {
        return lang;
    }
}
