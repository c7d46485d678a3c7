package com.lorvidex.micoach.client.ui.go.preworkout.sensors;

/**
 * Notified by sensor list items when the user checks or unchecks a sensor.
 */
public interface SensorStateChangeListener {
    /**
     * Invoked when a sensor item is checked or unchecked.
     */
    public void onSensorStateChanged();
}
