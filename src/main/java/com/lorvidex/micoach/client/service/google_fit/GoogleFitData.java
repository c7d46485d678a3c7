/*
 * Carries the weight and height read from Google Fit as a task result. Each setter returns the
 * same object so calls can be chained, and a value never set stays 0.
 */
package com.lorvidex.micoach.client.service.google_fit;

import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;

public class GoogleFitData implements ServerCommunicationTaskResult {

    private float weight;
    private float height;

    public float getWeight() {
        return weight;
    }

    public GoogleFitData setWeight(float weight) {
        this.weight = weight;
        return this;
    }

    public float getHeight() {
        return height;
    }

    public GoogleFitData setHeight(float height) {
        this.height = height;
        return this;
    }
}
