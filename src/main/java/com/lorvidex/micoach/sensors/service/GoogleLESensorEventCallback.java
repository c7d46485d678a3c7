package com.lorvidex.micoach.sensors.service;

import com.lorvidex.micoach.sensors.btle.BluetoothLESensorEvent;

/**
 * Receives the GATT events GoogleLESensorEventReceiver lets through for its sensor and profile.
 */
public interface GoogleLESensorEventCallback {

    /**
     * @param event what happened
     * @param address address of the device
     * @param profile profile UUID string
     * @param characteristic characteristic UUID string, <code>null</code> for device events
     * @param value the value bytes (byte[]), the discovered service UUIDs (UUID[]) for
     *            UPDATE_SERVICES, or <code>null</code>
     */
    void onSensorEventReceived(BluetoothLESensorEvent event, String address, String profile, String characteristic,
            Object value);
}
