package com.lorvidex.micoach.sensors.service;

import com.lorvidex.micoach.sensors.sensor.Sensor;

/**
 * This listener is notified about sensors found during a Bluetooth LE scan
 */
public interface GoogleLESensorFoundListener {
    void onSensorFound(Sensor sensor);
    void onSpeedCellFound (Sensor sensor);
    void onBatelliFound (Sensor sensor);
    
    /**
     * Called for every advertisement, not only the first per device.
     */
    void onRssiChanged(Sensor sensor, int rssi);
}
