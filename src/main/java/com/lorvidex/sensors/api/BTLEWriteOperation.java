/*
 * Writes one byte array to one characteristic. doExecute finds the service and characteristic,
 * sets the value and starts the write. onCharacteristicWrite for that characteristic then finishes
 * the operation. Every failure goes through onError, which tells the write listener before calling
 * done with GATT_FAILURE. The codes are 401 for a missing service, 402 for a missing
 * characteristic and 405 for a write that was refused or failed.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Build;

import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BTLEWriteOperation extends BTLEOperation {

    private final UUID serviceUUID;

    private final UUID characteristicsUUID;

    private WriteOperationListener writeOperationListener;

    private final byte[] data;

    public BTLEWriteOperation(UUID serviceUUID, UUID characteristicsUUID, byte[] data) {
        this.serviceUUID = serviceUUID;
        this.characteristicsUUID = characteristicsUUID;
        this.data = data;
    }

    public void setWriteOperationListener(WriteOperationListener l) {
        this.writeOperationListener = l;
    }

    private void onError(int error) {
        if (writeOperationListener != null) {
            writeOperationListener.onWriteOperationFailed(error);
        }
        done(BluetoothGatt.GATT_FAILURE, error);
    }

    @Override
    protected void doExecute(Gatt gatt) {
        BluetoothGattService serv = gatt.getService(serviceUUID);
        if (serv == null) {
            onError(401);
        } else {
            BluetoothGattCharacteristic c = serv.getCharacteristic(characteristicsUUID);
            if (c == null) {
                onError(402);
            } else {
                c.setValue(data);
                // A false return means the write never started, so the operation fails at once
                // with 405.
                if (!gatt.writeCharacteristic(c)) {
                    onError(405);
                }
            }
        }
    }

    @Override
    public void onCharacteristicWrite(Gatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        // Writes to other characteristics are ignored.
        if (characteristic.getUuid().equals(characteristicsUUID)) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                onError(405);
            } else {
                // done runs before onWriteOperationComplete, so the controller and base listener
                // learn of the finish first.
                done();
                if (writeOperationListener != null) {
                    writeOperationListener.onWriteOperationComplete(characteristic);
                }
            }
        }
    }

}
