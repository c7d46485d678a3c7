/*
 * Plain holder for a device's info strings, colour, charger state and clock format. The
 * seven-argument setValues sets the strings and colour and leaves the two flags as they were; the
 * nine-argument form calls it and then sets the flags. The colour id is turned into a BatelliColor
 * by scanning the enum, and unmatched ids become unknown.
 */
package com.lorvidex.micoach.batelli.controller;

/**
 * Device information of a Batelli, filled by the native controller (onDeviceInfo) or by the mock
 * configuration.
 */
public class BatelliDeviceInfo {

    private String manufacturerName;
    private String modelNumber;
    private String serialNumber;
    private String hardwareRevision;
    private String firmwareRevision;
    private String softwareRevision;
    /**
     * Starts at unknown, and toColor never returns null, so getColor() is never null.
     */
    private BatelliColor color = BatelliColor.unknown;
    /**
     * Both flags stay false until the nine-argument setValues is called.
     */
    private boolean isOnCharger;
    private boolean isTimeFormat12Hour;

    public void setValues(String manufacturerName, String modelNumber, String serialNumber, String hardwareRevision,
            String firmwareRevision, String softwareRevision, int color) {
        this.manufacturerName = manufacturerName;
        this.modelNumber = modelNumber;
        this.serialNumber = serialNumber;
        this.hardwareRevision = hardwareRevision;
        this.firmwareRevision = firmwareRevision;
        this.softwareRevision = softwareRevision;
        this.color = toColor(color);
    }

    public void setValues(String manufacturerName, String modelNumber, String serialNumber, String hardwareRevision,
            String firmwareRevision, String softwareRevision, int color, boolean isOnCharger,
            boolean isTimeFormat12Hour) {
        setValues(manufacturerName, modelNumber, serialNumber, hardwareRevision, firmwareRevision, softwareRevision,
                color);
        this.isOnCharger = isOnCharger;
        this.isTimeFormat12Hour = isTimeFormat12Hour;
    }

    /**
     * Unknown ids give {@link BatelliColor#unknown}.
     */
    private static BatelliColor toColor(int value) {
        // Linear scan over all constants; if two shared a value, the one declared first would win.
        for (BatelliColor batelliColor : BatelliColor.values()) {
            if (batelliColor.getValue() == value) {
                return batelliColor;
            }
        }
        return BatelliColor.unknown;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getHardwareRevision() {
        return hardwareRevision;
    }

    public String getFirmwareRevision() {
        return firmwareRevision;
    }

    public String getSoftwareRevision() {
        return softwareRevision;
    }

    public BatelliColor getColor() {
        return color;
    }

    public boolean isOnCharger() {
        return isOnCharger;
    }

    public boolean isTimeFormat12Hour() {
        return isTimeFormat12Hour;
    }

    @Override
    public String toString() {
        // isOnCharger and isTimeFormat12Hour are left out of the text.
        return "BatelliDeviceInfo[" + manufacturerName + ", " + modelNumber + ", " + serialNumber + ", "
                + hardwareRevision + ", " + firmwareRevision + ", " + softwareRevision + ", " + color + "]";
    }
}
