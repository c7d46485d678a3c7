package com.lorvidex.micoach.batelli.controller;

/**
 * One sample of an activity record. toString prints it as one comma-separated row.
 */
public class BatelliActivityRecordDataPoint {
    private long distance;
    private int heartRate;
    /**
     * Calories is a short, so it holds at most 32767. Wider values must be narrowed by the caller
     * before setCalories.
     */
    private short calories;
    private long steps;
    private int heartRateQuality;
    private long timestamp;

    /**
     * @return the distance
     */
    public long getDistance() {
        return distance;
    }

    /**
     * @param distance
     *            the distance to set
     */
    public void setDistance(long distance) {
        this.distance = distance;
    }

    /**
     * @return the heartRate
     */
    public int getHeartRate() {
        return heartRate;
    }

    /**
     * @param heartRate
     *            the heartRate to set
     */
    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    /**
     * @return the calories
     */
    public short getCalories() {
        return calories;
    }

    /**
     * @param calories
     *            the calories to set
     */
    public void setCalories(short calories) {
        this.calories = calories;
    }

    /**
     * @return the steps
     */
    public long getSteps() {
        return steps;
    }

    /**
     * @param steps
     *            the steps to set
     */
    public void setSteps(long steps) {
        this.steps = steps;
    }

    /**
     * @return the heartRateQuality
     */
    public int getHeartRateQuality() {
        return heartRateQuality;
    }

    /**
     * @param heartRateQuality
     *            the heartRateQuality to set
     */
    public void setHeartRateQuality(int heartRateQuality) {
        this.heartRateQuality = heartRateQuality;
    }

    @Override
    public String toString() {
        // Timestamp is printed first even though it is declared last. The column header in
        // BatelliActivityRecord follows this order, so change both together.
        return timestamp + ", " + calories + ", " + steps + ", " + distance + ", " + heartRate
                + ", " + heartRateQuality;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
