package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

import java.util.List;

/**
 * Fitness response using boxed Integer fields. A null value means the value was never set, while 0
 * is a real value. This differs from FitnessZoneDto, whose ints default to 0.
 */
public class GetUserFitnessResponse extends OpenApiV3Request implements OpenApiV3Response {

    private Integer heightInCentimeters;
    private Integer weightInGrammes;
    private String coachingMethod;

    /**
     * Has no default value, unlike FitnessZoneDto, so callers must be ready for null. The setter
     * stores the given list reference without copying it.
     */
    private List<FitnessIntensityZoneDto> intensityZones;

    /**
     * Get the height in centimeters.
     * 
     * @return the height in centimeters.
     */
    public Integer getHeightInCentimeters() {
        return heightInCentimeters;
    }

    /**
     * Sets the height in centimeters.
     * 
     * @param heightInCentimeters
     *            the height in centimeters.
     */
    public void setHeightInCentimeters(Integer heightInCentimeters) {
        this.heightInCentimeters = heightInCentimeters;
    }

    /**
     * Get the weight in grammes.
     * 
     * @return the weight in grammes.
     */
    public Integer getWeightInGrammes() {
        return weightInGrammes;
    }

    /**
     * Sets the weight in grammes.
     * 
     * @param weightInGrammes
     *            the weight in grammes.
     */
    public void setWeightInGrammes(Integer weightInGrammes) {
        this.weightInGrammes = weightInGrammes;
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

}
