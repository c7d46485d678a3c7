package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * Fitness profile with primitive fields, so values that were never set read as 0 rather than null.
 * GetUserFitnessResponse uses boxed types instead, where absence stays null.
 */
public class FitnessZoneDto {

    private String coachingMethod;
    private int heightInCentimeters;
    /**
     * Whole grammes: 72.5 kg is stored as 72500.
     */
    private int weightInGrammes;
    private float maxSpeed;
    private int maxHr;
    private int peekHr;
    private int vtHr;

    /**
     * Starts as an empty list, so the getter is non-null unless null is passed to the setter. The
     * setter stores the given list itself, so later changes to that list show through here.
     */
    private List<FitnessIntensityZoneDto> intensityZones = new ArrayList<FitnessIntensityZoneDto>();

    /**
     * Get the coaching method.
     * 
     * @return the coaching method.
     */
    public String getCoachingMethod() {
        return coachingMethod;
    }

    /**
     * Sets the coaching method.
     * 
     * @param coachingMethod
     *            the coaching method.
     */
    public void setCoachingMethod(String coachingMethod) {
        this.coachingMethod = coachingMethod;
    }

    /**
     * Get the height in centimeters.
     * 
     * @return the height in centimeters.
     */
    public int getHeightInCentimeters() {
        return heightInCentimeters;
    }

    /**
     * Set the height in centimeters.
     * 
     * @param heightInCentimeters
     *            The height in centimeters.
     */
    public void setHeightInCentimeters(int heightInCentimeters) {
        this.heightInCentimeters = heightInCentimeters;
    }

    /**
     * Get the weight in grammes.
     * 
     * @return the weight in grammes.
     */
    public int getWeightInGrammes() {
        return weightInGrammes;
    }

    /**
     * Sets the weight in grammes.
     * 
     * @param weightInGrammes
     *            the weight in grammes.
     */
    public void setWeightInGrammes(int weightInGrammes) {
        this.weightInGrammes = weightInGrammes;
    }

    /**
     * Get the max hr.
     * 
     * @return the max hr.
     */
    public int getMaxHr() {
        return maxHr;
    }

    /**
     * Sets the max hr.
     * 
     * @param maxHr
     *            the max hr.
     */
    public void setMaxHr(int maxHr) {
        this.maxHr = maxHr;
    }

    /**
     * Get the peek hr.
     * 
     * @return the peek hr.
     */
    public int getPeekHr() {
        return peekHr;
    }

    /**
     * Sets the peek hr.
     * 
     * @param peekHr
     *            the peek hr.
     */
    public void setPeekHr(int peekHr) {
        this.peekHr = peekHr;
    }

    /**
     * Get the vt hr.
     * 
     * @return the vt hr.
     */
    public int getVtHr() {
        return vtHr;
    }

    /**
     * Sets the vt hr.
     * 
     * @param vtHr
     *            the vt hr.
     */
    public void setVtHr(int vtHr) {
        this.vtHr = vtHr;
    }

    /**
     * Get the max speed.
     * 
     * @return the max speed.
     */
    public float getMaxSpeed() {
        return maxSpeed;
    }

    /**
     * Sets the max speed.
     * 
     * @param maxSpeed
     *            the max speed.
     */
    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    /**
     * Get the intensity zones.
     * 
     * @return the intensity zones.
     */
    public List<FitnessIntensityZoneDto> getIntensityZones() {
        return intensityZones;
    }

    /**
     * Sets the intensity zones.
     * 
     * @param intensityZones
     *            the intensity zones.
     */
    public void setIntensityZones(List<FitnessIntensityZoneDto> intensityZones) {
        this.intensityZones = intensityZones;
    }
}
