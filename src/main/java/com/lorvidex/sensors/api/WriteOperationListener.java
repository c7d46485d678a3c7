package com.lorvidex.sensors.api;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Informs about the result of a write operation.
 * 
 * 
 */
public interface WriteOperationListener {

    public void onWriteOperationComplete(BluetoothGattCharacteristic characteristic);

    /**
     * status carries the failure code of the write.
     */
    public void onWriteOperationFailed(int status);

}
