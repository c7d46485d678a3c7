/*
 * Reads one characteristic as a queued GATT step. execute first registers a callback with the
 * GattControl, then finds the service and starts the read. It looks the service up by UUID, or
 * scans for the first service that holds the characteristic. The callback reports completion
 * later. If the service or characteristic is missing, the operation finishes at once with status
 * 257 and error 401.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Build;

import java.util.List;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class GattReadOperation implements GattOperation  {

    private final UUID serviceUUID;
    private final UUID characteristicsUUID;
    private boolean canceled;

    public GattReadOperation(UUID serviceUUID, UUID characteristicsUUID) {
        this.serviceUUID = serviceUUID;
        this.characteristicsUUID = characteristicsUUID;
    }

    @Override
    public boolean execute(final GattControl gattControl, Gatt gatt) {

        boolean result = false;

        // The callback is registered before the read starts, so a result that arrives right after
        // readCharacteristic already has a listener. It ignores reads of other characteristics. A
        // non-success status is passed through together with error 404, and success finishes with
        // 0, 0.
        gattControl.setCallbackFor(this, new GattCallbackAdapter() {
                    @Override
                    public void onCharacteristicRead(Gatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                        if (characteristic.getUuid().equals(characteristicsUUID)) {
                            if (status == BluetoothGatt.GATT_SUCCESS) {
                                gattControl.operationFinished(GattReadOperation.this, 0, 0);
                            } else {
                                gattControl.operationFinished(GattReadOperation.this, status, 404);
                            }
                        }
                    }
                }

        );

        BluetoothGattService service;

        // without a service UUID, use the first service that offers the characteristic
        if (serviceUUID == null){
            service = null;
            List<BluetoothGattService> allServices = gatt.getServices();
            for (BluetoothGattService candidate:allServices) {
                if (candidate.getCharacteristic(characteristicsUUID)!=null) {
                    service = candidate;
                    break;
                }
            }
        } else {
            service = gatt.getService(serviceUUID);
        }

        if (service == null) {
            gattControl.operationFinished(this, 257, 401);
        } else {
            BluetoothGattCharacteristic characteristics = service.getCharacteristic(characteristicsUUID);
            if (characteristics == null) {
                gattControl.operationFinished(this, 257, 401);
            } else {
                // result stays false when the service or characteristic is missing, in which case
                // operationFinished has already run. It is also false when the connection refuses
                // to start the read.
                result = gatt.readCharacteristic(characteristics);
            }
        }

        return result;
    }

    @Override
    public void onOperationFinished(int status, int errorCode) {

    }

    /**
     * Cancelling only records the flag for callers that query isCanceled; execute and the callback
     * do not read it.
     */
    @Override
    public void cancel() {
        canceled = true;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

}
