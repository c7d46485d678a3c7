package com.lorvidex.micoach.client.service.net.communication.task.dto.fitness;

/**
 * Summary of the fitness test workout: distance in metres, duration in seconds, heart rates in
 * bpm.
 */
public class Results {

    private float totalDistance;

    private long totalTime;

    private int avgHeartRate;

    private int maxHeartRate;

    private int calories;

    public Results(float totalDistance, long totalTime, int avgHeartRate, int maxHeartRate, int calories) {
        this.totalDistance = totalDistance;
        this.totalTime = totalTime;
        this.avgHeartRate = avgHeartRate;
        this.maxHeartRate = maxHeartRate;
        this.calories = calories;
    }
}
