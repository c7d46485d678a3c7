package com.lorvidex.micoach.client.ui.go.preworkout.sensors;

/**
 * Notified by sensor list items when the user checks or unchecks a sensor.
 */
public interface SensorStateChangeListener {
    /**
     * Invoked when a sensor item is checked or unchecked.
     */
    public void onSensorStateChanged();

    /**
     * Invoked when the sensor images may have to change (a sensor was paired or removed).
     */
    public void checkForSensorImages();
}
