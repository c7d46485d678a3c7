/*
 * Outcome of a service read: either data with GATT_SUCCESS as the code, or an error code with null
 * data. The two factory methods build these two cases.
 */
package com.lorvidex.sensors.api;

import android.bluetooth.BluetoothGatt;

public class ServiceReadEvent {

    private final int error;

    private SensorService service;

    private ServiceData data;

    ServiceReadEvent(SensorService service, ServiceData data, int error) {
        this.service = service;
        this.data = data;
        this.error = error;
    }

    /**
     * Any nonzero code counts as a failure. createFromData stores GATT_SUCCESS, which is 0.
     */
    public boolean hasFailed() {
        return error != 0;
    }

    /**
     * Returns null for events built by createFromError.
     */
    public ServiceData getData() {
        return data;
    }

    public static ServiceReadEvent createFromError(SensorService service, int error) {
        return new ServiceReadEvent(service, null, error);
    }

    public static ServiceReadEvent createFromData(SensorService service, ServiceData data) {
        return new ServiceReadEvent(service, data, BluetoothGatt.GATT_SUCCESS);
    }

    public int getError() {
        return error;
    }
}
