/*
 * Writes a value directly to one characteristic of the connected sensor, as a retried task.
 * onRetry takes the first discovered service that has the characteristic and sets the write type
 * from withACK. It stores the value, records in the context whether an acknowledgement is awaited,
 * issues the write and reposts itself with a 2500 ms timeout. An unsupported characteristic
 * reports error 302 and fails at once. Failure reports error 106, clears the task queue, queues
 * and starts a disconnect task, then cancels this task.
 */
package com.lorvidex.micoach.sensors.service.executor;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.lorvidex.micoach.sensors.btle.BluetoothLESensorUtils;
import com.lorvidex.micoach.sensors.service.GoogleLEControllerContext;

import java.util.Arrays;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GoogleLEWriteCharValueExecutor extends GoogleLECharExecutor {

    private final static Logger LOG = LoggerFactory.getLogger(GoogleLEWriteCharValueExecutor.class.getSimpleName());

    private final byte[] value;

    /**
     * True means a default write with response and an awaited acknowledgement; false means a write
     * without response.
     */
    private final boolean withACK;

    GoogleLEWriteCharValueExecutor(GoogleLEControllerContext controllerContext, int retryCount,
            UUID charUuid, byte[] value, boolean withACK) {
        super(controllerContext, retryCount, charUuid);
        this.value = value;
        this.withACK = withACK;
    }

    @Override
    public synchronized void onRetry() {

        // check if the characteristic is supported
        boolean isSupported = false;

        // A GATT client must already be stored in the context before this runs.
        for (BluetoothGattService srv : controllerContext.getGATTClient().getServices()) {
            BluetoothGattCharacteristic ch = srv.getCharacteristic(charUuid);
            if (ch != null) {
                isSupported = true;
                LOG.debug("Writing {} to characteristic {} on {}",
                        new Object[] { Arrays.toString(value), BluetoothLESensorUtils.uuidToString16(charUuid),
                                controllerContext.getSensor() });
                ch.setWriteType(!withACK ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                        : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                ch.setValue(value);
                controllerContext.setWaitingForACK(withACK);
                controllerContext.getGATTClient().writeCharacteristic(ch);
                postDelayed(MEDIUM_TIMEOUT_MS);
                // The break keeps the task to one write per attempt, even if several services
                // expose the same characteristic UUID.
                break;
            }
        }

        if (!isSupported) {

            String errorMsg = String.format("Characteristic %s is not supported by %s",
                    new Object[] { BluetoothLESensorUtils.uuidToString16(charUuid),
                            controllerContext.getSensor() });

            controllerContext.onError(302, errorMsg);

            // An unsupported characteristic is treated as final, so failure follows the 302 error
            // directly instead of waiting out the retries.
            onFailure();
        }
    }

    @Override
    public synchronized void onFailure() {

        String errorMsg = String.format("Writing characteristic %s is failed on %s",
                new Object[]{BluetoothLESensorUtils.uuidToString16(charUuid),
                controllerContext.getSensor()});

        controllerContext.onError(106, errorMsg);

        controllerContext.getTaskQueue().removeAll();

        controllerContext.getTaskQueue().add(controllerContext.getTaskFactory().getDisconnDev(true));

        controllerContext.executeNextTask();

        cancel();
    }

    @Override
    public synchronized void cancel() {
        super.cancel();
        // so far there is nothing else to de-allocate here
    }
}
