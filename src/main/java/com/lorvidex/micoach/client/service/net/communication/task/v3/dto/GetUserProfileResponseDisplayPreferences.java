package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

/**
 * Display preferences kept as raw strings, exactly as received. Nothing here parses or validates
 * them. timeFormat is a String here, while BatelliPreferencesUserSettingsDto uses the TimeFormat
 * enum.
 */
public class GetUserProfileResponseDisplayPreferences {

    private String unitOfWeight;
    private String unitOfDistance;
    private String unitOfHeight;
    private String speedDisplay;
    private String timeFormat;

    /**
     * Get the unit of weight.
     * 
     * @return the unit of weight.
     */
    public String getUnitOfWeight() {
        return unitOfWeight;
    }

    /**
     * Sets the unit of weight.
     * 
     * @param unitOfWeight
     *            the unit of weight.
     */
    public void setUnitOfWeight(String unitOfWeight) {
        this.unitOfWeight = unitOfWeight;
    }

    /**
     * Get the unit of distance.
     * 
     * @return the unit of distance.
     */
    public String getUnitOfDistance() {
        return unitOfDistance;
    }

    /**
     * Sets the unit of distance.
     * 
     * @param unitOfDistance
     *            the unit of distance.
     */
    public void setUnitOfDistance(String unitOfDistance) {
        this.unitOfDistance = unitOfDistance;
    }

    /**
     * Get the unit of height.
     * 
     * @return the unit of height.
     */
    public String getUnitOfHeight() {
        return unitOfHeight;
    }

    /**
     * Sets the unit of height.
     * 
     * @param unitOfHeight
     *            the unit of height.
     */
    public void setUnitOfHeight(String unitOfHeight) {
        this.unitOfHeight = unitOfHeight;
    }

    /**
     * Get the speed display.
     * 
     * @return the speed display.
     */
    public String getSpeedDisplay() {
        return speedDisplay;
    }

    /**
     * Sets the speed display.
     * 
     * @param speedDisplay
     *            the speed display.
     */
    public void setSpeedDisplay(String speedDisplay) {
        this.speedDisplay = speedDisplay;
    }

    /**
     * Get the time format.
     * 
     * @return the time format.
     */
    public String getTimeFormat() {
        return timeFormat;
    }

    /**
     * Sets the time format.
     * 
     * @param timeFormat
     *            the time format.
     */
    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }
}
