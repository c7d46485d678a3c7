package com.lorvidex.micoach.client.service.net.communication.task.dto;

/**
 * Activation code the legacy server registered for the user.
 */
public class RegisterActivationCodeResponse implements ServerCommunicationTaskResult {

    private String activationCode;

    public String getActivationCode() {
        return activationCode;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }
}
