/*
 * Holds four independent boolean flags, one per kind of detected sensor, each read and written
 * through its own getter and setter pair with no checks or interplay between them.
 */
package com.lorvidex.micoach.client.service.workout.controller.configuration;

/**
 * POJO holding detected sensors configuration.
 * 
 */
public class SensorConfiguration {

    /**
     * Each flag defaults to false, so an instance whose setters were never called reports no
     * sensor found.
     */
    private boolean strideFound;
    private boolean hrFound;
    private boolean batelliFound;
    private boolean gpsFound;

    public boolean isStrideFound() {
        return strideFound;
    }

    public void setStrideFound(boolean strideFound) {
        this.strideFound = strideFound;
    }

    public boolean isHrFound() {
        return hrFound;
    }

    public void setHrFound(boolean hrFound) {
        this.hrFound = hrFound;
    }

    public boolean isBatelliFound() {
        return batelliFound;
    }

    public void setBatelliFound(boolean batelliFound) {
        this.batelliFound = batelliFound;
    }
    
    public boolean isGpsFound() {
        return gpsFound;
    }
    
    public void setGpsFound(boolean gpsFound) {
        this.gpsFound = gpsFound;
    }

}
