/*
 * Display model for a FIT_SMART sensor, with an image chosen from the sensor's serial number. It
 * lists two option rows and holds sync progress, a progress message and its colour for a caller to
 * set and read. `getOptions` returns only constants, so it is safe when the base constructor calls
 * it.
 */
package com.lorvidex.micoach.sensor.display;

import android.content.Context;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.sensor.batelli.util.BatelliSerialUtil;
import com.lorvidex.micoach.sensors.sensor.Sensor;

public class BatelliDisplay extends SensorDisplay {

    public static final int OPTION_WORKOUTS_ON_FITSMART = R.string.workouts_on;
    public static final int OPTION_SETTINGS = R.string.device_options_settings;
    public static final int OPTION_TUTORIALS = R.string.device_options_tutorials;

    /**
     * Stays -1 until `setSyncProgress` is called.
     */
    private int syncProgress = -1;
    
    private int progressMessageColor = R.color.grayhint;
    private String progressMessage = "";

    public BatelliDisplay(Context context, Sensor sensor) {
        super(context, sensor);
        // Runs after the base constructor and replaces the inherited -1 image with the one chosen
        // from the serial.
        deviceImageResource = BatelliSerialUtil.getBatelliImageResId(sensor.getSerialNumber());
    }

    @Override
    public int[] getOptions() {
        return new int[] { OPTION_WORKOUTS_ON_FITSMART, OPTION_SETTINGS };
    }

    public int getSyncProgress() {
        return syncProgress;
    }

    public void setSyncProgress(int syncProgress) {
        this.syncProgress = syncProgress;
    }
    
    public int getProgressMessageColor() {
        return progressMessageColor;
    }
    
    public void setProgressMessageColor(int progressMessageColor) {
        this.progressMessageColor = progressMessageColor;
    }
    
    public String getProgressMessage() {
        return progressMessage;
    }
    
    public void setProgressMessage(String progressMessage) {
        this.progressMessage = progressMessage;
    }

    @Override
    public String getOptionValue(int position) {
        return "";
    }     
}
