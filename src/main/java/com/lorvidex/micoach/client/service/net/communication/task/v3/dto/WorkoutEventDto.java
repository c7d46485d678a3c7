package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

/**
 * One event of a completed workout (narration, song start, lap markers, pauses). timeFromStart is
 * in seconds; note carries the extra info of narration and song start events.
 */
public class WorkoutEventDto {

    private String type;

    private float timeFromStart;

    private int averageSpeed;

    private int distance;

    private int averageHeartRate;

    private String note;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public float getTimeFromStart() {
        return timeFromStart;
    }

    public void setTimeFromStart(float timeFromStart) {
        this.timeFromStart = timeFromStart;
    }

    public int getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(int averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getAverageHeartRate() {
        return averageHeartRate;
    }

    public void setAverageHeartRate(int averageHeartRate) {
        this.averageHeartRate = averageHeartRate;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
