/*
 * Describes the server side of GATT: pushing a changed characteristic to a client with optional
 * confirmation, and reacting when a client reads one.
 */
package com.lorvidex.sensors.api;

import android.bluetooth.BluetoothGattCharacteristic;

public interface GattServer {

    boolean notifyCharacteristicChanged(BluetoothGattCharacteristic characteristic,
                                        boolean confirm);

    void onCharacteristicsRead(BluetoothGattCharacteristic charToBeRead);
}
