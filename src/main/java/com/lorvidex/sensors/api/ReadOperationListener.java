package com.lorvidex.sensors.api;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.Collection;

/**
 * Callback to be invoked when a read of characteristic values from the sensor
 * has completed
 */
public interface ReadOperationListener {
    /**
     * <p>
     *     Notifies when the read operation finishes
     *     successfully.
     * </p>
     * @param characteristics the characteristics that were read
     */
    void onReadOperationComplete(Collection<BluetoothGattCharacteristic> characteristics);

    /**
     * <p>
     *     Notifies when the read operation finishes
     *     with error.
     * </p>
     * @param errorCode reason for the failure
     */
    void onReadOperationFailed(int errorCode);
}
