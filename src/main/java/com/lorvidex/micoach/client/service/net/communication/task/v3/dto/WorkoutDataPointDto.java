/*
 * Holds one sampled reading of a finished workout as a plain bean. Timing, speed and pace are
 * floats, counters and distance are whole numbers, and position is held as boxed doubles. Latitude
 * and longitude are Double so that a reading without a GPS fix can leave them null instead of
 * pointing at 0,0.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

/**
 * One reading of a completed workout. timeFromStart is in seconds, speed in thousandths of
 * metres per second, pace in minutes per kilometre, distance in metres.
 */
public class WorkoutDataPointDto {

    /**
     * Seconds as a float, so 90.5 means one and a half minutes plus half a second after the start.
     */
    private float timeFromStart;

    /**
     * In thousandths of a metre per second, a runner at 3 m/s is stored as 3000.
     */
    private float speed;

    /**
     * Minutes per kilometre as a fraction, so 5 min 30 s per km is stored as 5.5, not 5.30.
     */
    private float pace;

    private int distance;

    private int heartRate;

    private int strideRate;

    private int steps;

    private int calories;

    private int intervalOrderNumber;

    private Double latitude;

    private Double longitude;

    /**
     * Stored as a whole number, so any fraction is dropped.
     */
    private int altitude;

    /**
     * Has a getter but no setter, so only a decoder that writes fields directly can fill it. A
     * reading built with the setters leaves it at 0.
     */
    private int gpsUncertainty;

    public float getTimeFromStart() {
        return timeFromStart;
    }

    public void setTimeFromStart(float timeFromStart) {
        this.timeFromStart = timeFromStart;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getPace() {
        return pace;
    }

    public void setPace(float pace) {
        this.pace = pace;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getStrideRate() {
        return strideRate;
    }

    public void setStrideRate(int strideRate) {
        this.strideRate = strideRate;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getIntervalOrderNumber() {
        return intervalOrderNumber;
    }

    public void setIntervalOrderNumber(int intervalOrderNumber) {
        this.intervalOrderNumber = intervalOrderNumber;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public int getAltitude() {
        return altitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public int getGpsUncertainty() {
        return gpsUncertainty;
    }
}
