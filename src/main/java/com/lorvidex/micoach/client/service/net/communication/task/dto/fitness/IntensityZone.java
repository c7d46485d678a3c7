package com.lorvidex.micoach.client.service.net.communication.task.dto.fitness;

/**
 * One intensity zone found by a fitness test. zone is the zone color ("blue", "green", ...);
 * the boundaries are paces for the pace coaching method and heart rates (bpm) for the others.
 */
public class IntensityZone {

    private String zone;

    private String coachingMethod;

    private float lowerBoundary;

    private float upperBoundary;

    public IntensityZone(String zone, String coachingMethod, float lowerBoundary, float upperBoundary) {
        this.zone = zone;
        this.coachingMethod = coachingMethod;
        this.lowerBoundary = lowerBoundary;
        this.upperBoundary = upperBoundary;
    }
}
