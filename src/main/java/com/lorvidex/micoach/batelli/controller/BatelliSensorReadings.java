/*
 * Holds one snapshot of workout metrics in plain mutable fields. Setters do no validation, so any
 * int, float or long that is set is returned unchanged.
 */
package com.lorvidex.micoach.batelli.controller;

public class BatelliSensorReadings {
    
    /**
     * Every field defaults to 0 until it is set, and this class fixes no units.
     */
    private int heartRate;
    private int workoutTime;
    private int distance;
    private int calories;
    private int pace; //current pace
    private int avgPace; //average pace
    /**
     * speed and avgSpeed are the only float metrics; the …IntValue getters give truncated ints of
     * them.
     */
    private float speed;
    private float avgSpeed;
    private int strideRate;
    private int steps;
    private int runScore;
    /**
     * The only long field; it is kept as given, and no time zone conversion happens here.
     */
    private long timestampUTC;
    
    
    public int getHeartRate() {
        return heartRate;
    }
    
    
    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }
    
    
    public int getWorkoutTime() {
        return workoutTime;
    }
    
    
    public void setWorkoutTime(int workoutTime) {
        this.workoutTime = workoutTime;
    }
    
    
    public int getDistance() {
        return distance;
    }
    
    
    public void setDistance(int distance) {
        this.distance = distance;
    }
    
    
    public int getCalories() {
        return calories;
    }
    
    
    public void setCalories(int calories) {
        this.calories = calories;
    }
    
    
    public int getPace() {
        return pace;
    }
    
    
    public void setPace(int pace) {
        this.pace = pace;
    }
    
    
    public int getAvgPace() {
        return avgPace;
    }
    
    
    public void setAvgPace(int avgPace) {
        this.avgPace = avgPace;
    }
    
    
    public float getSpeed() {
        return speed;
    }
    
    
    /**
     * The cast truncates toward zero, so 9.8 gives 9 and -1.5 gives -1; values beyond the int
     * range clamp to Integer.MAX_VALUE or MIN_VALUE, and NaN gives 0.
     */
    public int getSpeedIntValue() {
        return (int) speed;
    }
    
    
    public void setSpeed(float speed) {
        this.speed = speed;
    }
    
    
    public float getAvgSpeed() {
        return avgSpeed;
    }


    /**
     * Same truncation as getSpeedIntValue, applied to avgSpeed; 4.99 yields 4.
     */
    public int getAvgSpeedIntValue() {
        return (int) avgSpeed;
    }
    
    
    public void setAvgSpeed(float avgSpeed) {
        this.avgSpeed = avgSpeed;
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
    
    
    public int getRunScore() {
        return runScore;
    }
    
    
    public void setRunScore(int runScore) {
        this.runScore = runScore;
    }


    public long getTimestampUTC() {
        return timestampUTC;
    }


    public void setTimestampUTC(long timestampUTC) {
        this.timestampUTC = timestampUTC;
    }
}
