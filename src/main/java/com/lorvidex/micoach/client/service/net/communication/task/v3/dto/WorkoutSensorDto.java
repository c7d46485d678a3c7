/*
 * Describes one sensor of a workout as a plain bean: its kind and serial as text, a calibration
 * factor, and a lastUpdated Date.
 */
package com.lorvidex.micoach.client.service.net.communication.task.v3.dto;

import java.util.Date;

/**
 * A sensor used in a workout.
 */
public class WorkoutSensorDto {

    private String type;

    private String serial;

    private String name;

    /**
     * A primitive float, so a sensor whose factor was never set reports 0.
     */
    private float calibrationFactor;

    /**
     * Date is mutable, and the getter and setter pass the same instance through, so a change a
     * caller makes to it also shows up here.
     */
    private Date lastUpdated;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getCalibrationFactor() {
        return calibrationFactor;
    }

    public void setCalibrationFactor(float calibrationFactor) {
        this.calibrationFactor = calibrationFactor;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }
}
