/*
 * Reads the client configuration descriptor of one characteristic from the connected sensor, as a
 * retried task. onRetry searches the discovered services for the characteristic, issues a
 * descriptor read on the first match that carries the descriptor, and reposts itself with a 1500
 * ms timeout. If no service offers it, the task reports error 303 and fails at once. On failure it
 * reports error 107, clears the task queue, queues a disconnect task and starts it, then cancels
 * itself.
 */
package com.lorvidex.micoach.sensors.service.executor;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.lorvidex.micoach.sensors.btle.BluetoothLESensorUtils;
import com.lorvidex.micoach.sensors.btle.BluetoothLEServiceAndChar;
import com.lorvidex.micoach.sensors.service.GoogleLEControllerContext;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GoogleLEReadCharDescExecutor extends GoogleLECharExecutor {

    private final static Logger LOG = LoggerFactory.getLogger(
                    GoogleLEReadCharDescExecutor.class.getSimpleName());

    GoogleLEReadCharDescExecutor(GoogleLEControllerContext controllerContext, int retryCount,
                                UUID charUuid) {
        super(controllerContext, retryCount, charUuid);
    }

    @Override
    public synchronized void onRetry() {

        // check if the characteristic is supported and get the descriptor
        boolean isSupported = false;

        // Services are searched in the order the client returns them. A service lacking the
        // characteristic, or a characteristic lacking the descriptor, is skipped, so the first
        // service with both is used.
        for (BluetoothGattService srv : controllerContext.getGATTClient().getServices()) {

            BluetoothGattCharacteristic ch = srv.getCharacteristic(charUuid);

            if (ch == null) {
                continue;
            }

            BluetoothGattDescriptor d = ch.getDescriptor(BluetoothLEServiceAndChar.ClientConfig_Char.uuid());

            if (d != null) {

                isSupported = true;

                LOG.debug("Reading descriptor {} of characteristic {} on {}",
                        new Object[] { BluetoothLESensorUtils.uuidToString16(BluetoothLEServiceAndChar
                                .ClientConfig_Char.uuid()), BluetoothLESensorUtils.uuidToString16(charUuid),
                                controllerContext.getSensor() });

                controllerContext.getGATTClient().readDescriptor(d);

                postDelayed(SHORT_TIMEOUT_MS);

                // Breaking here stops a second read from being issued when several services carry
                // the same characteristic.
                break;
            }
        }

        if (!isSupported) {

            String errorMsg = String.format("Descriptor %s of characteristic %s is not supported by %s",
                    new Object[] { BluetoothLESensorUtils.uuidToString16(BluetoothLEServiceAndChar.
                            ClientConfig_Char.uuid()), BluetoothLESensorUtils.uuidToString16(charUuid),
                            controllerContext.getSensor() });

            controllerContext.onError(303, errorMsg);

            // When the descriptor is not supported, retrying cannot help, so failure is triggered
            // directly and both a 303 and a 107 error are reported.
            onFailure();
        }
    }

    @Override
    public synchronized void onFailure() {

        String errorMsg = String.format("Reading descriptor %s of characteristic %s is failed on %s",
                new Object[] { BluetoothLESensorUtils.uuidToString16(
                        BluetoothLEServiceAndChar.ClientConfig_Char.uuid()),
                        BluetoothLESensorUtils.uuidToString16(charUuid),
                        controllerContext.getSensor() });

        controllerContext.onError(107, errorMsg);

        // Pending tasks are dropped so the disconnect runs next instead of after queued work.
        controllerContext.getTaskQueue().removeAll();

        controllerContext.getTaskQueue().add(controllerContext.getTaskFactory().getDisconnDev(true));

        controllerContext.executeNextTask();

        // Canceling removes this task's pending timeout post, so run cannot fire again.
        cancel();
    }

    @Override
    public synchronized void cancel() {
        super.cancel();
        // so far there is nothing else to de-allocate here
    }
}
