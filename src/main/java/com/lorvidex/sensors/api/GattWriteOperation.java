/*
 * Writes a byte array to one characteristic as a queued GATT step. execute stores the GattControl,
 * registers a callback, finds the service and characteristic, sets the value and starts the write.
 * The callback finishes the operation when the device reports a write for that characteristic.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Build;

import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class GattWriteOperation implements GattOperation  {

    private final UUID serviceUUID;
    private final UUID characteristicUUID;
    private boolean canceled;
    /**
     * Set by execute because the inner callback reads it, so execute must run before any write
     * callback arrives.
     */
    private GattControl gattControl;
    private final byte[] data;

    public GattWriteOperation(UUID serviceUUID, UUID characteristicUUID, byte[] data) {
        this.serviceUUID = serviceUUID;
        this.characteristicUUID = characteristicUUID;
        this.data = data;
    }

    @Override
    public boolean execute(GattControl gattControl, Gatt gatt) {
        boolean result = false;
        this.gattControl = gattControl;

        gattControl.setCallbackFor(this, new GattCallbackHandler());

        BluetoothGattService service = gatt.getService(serviceUUID);
        if (service == null) {
            // A missing service gives error 401 and a missing characteristic gives 402, both with
            // status 257. The read operation uses 401 for both cases.
            gattControl.operationFinished(this, 257, 401);
        } else {
            BluetoothGattCharacteristic characteristicToWrite = service.getCharacteristic(characteristicUUID);
            if (characteristicToWrite == null) {
                gattControl.operationFinished(this, 257, 402);
            } else {
                characteristicToWrite.setValue(data);
                result = gatt.writeCharacteristic(characteristicToWrite);

            }
        }
        return result;
    }

    @Override
    public void onOperationFinished(int status, int errorCode) {

    }

    @Override
    public void cancel() {
        canceled = true;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    private class GattCallbackHandler extends GattCallbackAdapter {
        @Override
        public void onCharacteristicWrite(Gatt gatt, BluetoothGattCharacteristic characteristic,
                                          int status) {
            if (characteristic.getUuid().equals(characteristicUUID)) {

                // The GATT status is passed as both the status and the error code, so a success
                // status of 0 gives error code 0.
                gattControl.operationFinished(GattWriteOperation.this,status, status);
            }
        }
    }
}
