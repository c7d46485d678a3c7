/*
 * Wraps the list of narration voices as an OpenApiV3Response; the list is whatever setNarrations
 * last received, or null before any call.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;

import java.util.List;

@SuppressWarnings("unused")
public class NarrationVoicesResponse implements OpenApiV3Response {
    private List<NarrationVoiceResponse> narrations;

    public List<NarrationVoiceResponse> getNarrations() {
        return narrations;
    }

    public void setNarrations(List<NarrationVoiceResponse> narration) {
        this.narrations = narration;
    }
}
