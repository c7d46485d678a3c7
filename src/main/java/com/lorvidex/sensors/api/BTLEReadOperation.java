/*
 * Bulk read of several characteristics from one service, one request at a time. doExecute and each
 * successful onCharacteristicRead call nextUUID. nextUUID takes UUIDs off a queue, skips those the
 * service lacks, and issues one read. When the queue runs dry, done() reports success.
 * onOperationFinished then hands the collected characteristics, or the error code, to the
 * ReadOperationListener. That listener is separate from the BTLEOperationListener attached in the
 * base class, and both are notified.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service read operation aka bulk read.
 *
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BTLEReadOperation extends BTLEOperation {

    /**
     * Working copy consumed from the front; uuids stays intact for toString.
     */
    private LinkedList<UUID> uuidsToRead = new LinkedList<UUID>();

    private ReadOperationListener listener;

    private final Collection<UUID> uuids;

    private Logger logger = LoggerFactory.getLogger(BTLEReadOperation.class);

    private final UUID serviceUUID;

    /**
     * List of results.
     */
    private List<BluetoothGattCharacteristic> results = new ArrayList<BluetoothGattCharacteristic>();

    /**
     * Creates a bulk read.
     * <p/>
     * If the service does not contain one of the UUIDs, the characteristic is skipped.
     *
     * @param serviceUUID service to read from
     * @param uuids     list of characteristic UUIDs to read
     */
    public BTLEReadOperation(UUID serviceUUID, Collection<UUID> uuids) {
        this.serviceUUID = serviceUUID;
        this.uuids = uuids;
        uuidsToRead.addAll(uuids);
    }

    public void setBTLEReadOperationListener(ReadOperationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOperationFinished(int state, int errorCode) {
        // Notify the base listener before the read listener.
        super.onOperationFinished(state, errorCode);
        logger.debug("operation finished: {}, error: {}", state, errorCode);
        // A cancelled read calls neither onReadOperationComplete nor onReadOperationFailed.
        if (!isCanceled()) {
            if (state == BluetoothGatt.GATT_SUCCESS) {
                finishedSuccessfully();
            } else {
                onError(errorCode);
            }
        }
    }

    private void onError(int error) {
        if (listener != null) {
            listener.onReadOperationFailed(error);
        }
    }

    private void finishedSuccessfully() {
        if (listener != null) {
            listener.onReadOperationComplete(results);
        }
    }

    @Override
    public void onCharacteristicRead(Gatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        logger.info("on read characteristic {} {}", characteristic.getUuid(), status);
        if (status != BluetoothGatt.GATT_SUCCESS) {
            // One failed read ends the whole bulk read with 404, and the partial results are not
            // delivered.
            done(BluetoothGatt.GATT_FAILURE, 404);
        } else {
            logger.info("on read characteristic {} {}", characteristic.getUuid(), characteristic.getStringValue(0));
            results.add(characteristic);
            nextUUID(gatt);
        }
    }

    @Override
    protected void doExecute(Gatt gatt) {
        nextUUID(gatt);
    }

    private void nextUUID(Gatt gatt) {
        // The service is looked up again on each step, and a missing service fails with 401.
        BluetoothGattService service = gatt.getService(serviceUUID);
        if (service != null) {
            boolean pending = false;
            // Stops after the first issued read, so only one request is outstanding. For example,
            // with queue [A, B, C] and A missing: A is skipped, B is issued and the loop exits,
            // B's callback issues C, and C's callback finds the queue empty and calls done().
            while (!pending && !uuidsToRead.isEmpty()) {
                UUID uuid = uuidsToRead.pollFirst();
                BluetoothGattCharacteristic c = service.getCharacteristic(uuid);

                if (c == null) {
                    // Characteristic not available
                    logger.info("Missing characteristic {}", uuid);
                    continue;
                }

                // A read the stack refuses to start ends the operation with 401.
                if (!gatt.readCharacteristic(c)) {
                    // failed to read.
                    done(BluetoothGatt.GATT_FAILURE, 401);
                    return;
                } else {
                    pending = true;
                }
            }
            // Also covers an empty UUID collection, which finishes at once with an empty result
            // list.
            if (!pending) {
                done();
            }
        } else {
            done(BluetoothGatt.GATT_FAILURE, 401);
        }

    }

    @Override
    public String toString() {
        return "read[ " + uuids + "] on " + serviceUUID;
    }

}
