/*
 * Holds the activation code and the offered narration voices parsed from one legacy activation
 * answer, filled through plain setters after construction.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the legacy activation message: the activation code and the narration voices offered.
 */
public class GetActivationCodeResponse implements ServerCommunicationTaskResult {

    private String activationCode;

    /**
     * Starts as an empty list, so a caller who reads it before any setter runs gets an empty list,
     * not null; the getter returns the list itself, not a copy.
     */
    private List<NarrationDescription> narrationDescriptions = new ArrayList<NarrationDescription>();

    public String getActivationCode() {
        return activationCode;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    public List<NarrationDescription> getNarrationDescriptions() {
        return narrationDescriptions;
    }

    public void setNarrationDescriptions(List<NarrationDescription> narrationDescriptions) {
        this.narrationDescriptions = narrationDescriptions;
    }
}
