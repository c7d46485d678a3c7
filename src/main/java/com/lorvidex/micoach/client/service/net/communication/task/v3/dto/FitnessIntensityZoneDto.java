package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

/**
 * One intensity zone: a named range bounded both by pace, as floats, and by heart rate, as whole
 * bpm. Values are stored as given. Nothing here checks that a lower bound is below its upper
 * bound.
 */
public class FitnessIntensityZoneDto {

    private String zone;
    private float lowerPaceBoundary;
    private float upperPaceBoundary;
    private int lowerBpmBoundary;
    private int upperBpmBoundary;

    /**
     * Get the zone.
     * 
     * @return the zone.
     */
    public String getZone() {
        return zone;
    }

    /**
     * Sets the zone.
     * 
     * @param zone
     *            the zone.
     */
    public void setZone(String zone) {
        this.zone = zone;
    }

    /**
     * Get the lowerPaceBoundary.
     * 
     * @return the lowerPaceBoundary.
     */
    public float getLowerPaceBoundary() {
        return lowerPaceBoundary;
    }

    /**
     * Sets the lowerPaceBoundary.
     * 
     * @param lowerPaceBoundary
     *            the lowerPaceBoundary.
     */
    public void setLowerPaceBoundary(float lowerPaceBoundary) {
        this.lowerPaceBoundary = lowerPaceBoundary;
    }

    /**
     * Get the upperPaceBoundary.
     * 
     * @return the upperPaceBoundary.
     */
    public float getUpperPaceBoundary() {
        return upperPaceBoundary;
    }

    /**
     * Sets the upperPaceBoundary.
     * 
     * @param upperPaceBoundary
     *            the upperPaceBoundary.
     */
    public void setUpperPaceBoundary(float upperPaceBoundary) {
        this.upperPaceBoundary = upperPaceBoundary;
    }

    /**
     * Get the lowerBpmBoundary.
     * 
     * @return the lowerBpmBoundary.
     */
    public int getLowerBpmBoundary() {
        return lowerBpmBoundary;
    }

    /**
     * Sets the lowerBpmBoundary.
     * 
     * @param lowerBpmBoundary
     *            the lowerBpmBoundary.
     */
    public void setLowerBpmBoundary(int lowerBpmBoundary) {
        this.lowerBpmBoundary = lowerBpmBoundary;
    }

    /**
     * Get the upperBpmBoundary.
     * 
     * @return the upperBpmBoundary.
     */
    public int getUpperBpmBoundary() {
        return upperBpmBoundary;
    }

    /**
     * Sets the upperBpmBoundary.
     * 
     * @param upperBpmBoundary
     *            the upperBpmBoundary.
     */
    public void setUpperBpmBoundary(int upperBpmBoundary) {
        this.upperBpmBoundary = upperBpmBoundary;
    }
}
