/*
 * Writes a value to the client configuration descriptor of one characteristic on the connected
 * sensor, as a retried task. onRetry finds the first discovered service whose characteristic
 * carries that descriptor. It sets the write type and the descriptor value, tells the context
 * whether an acknowledgement is awaited, writes the descriptor and reposts itself with a 2500 ms
 * timeout. A missing client, characteristic or descriptor reports error 303 and fails at once.
 * Failure reports error 108, replaces the task queue with a disconnect task, starts it and cancels
 * this task.
 */
package com.lorvidex.micoach.sensors.service.executor;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.lorvidex.micoach.sensors.btle.BluetoothLESensorUtils;
import com.lorvidex.micoach.sensors.btle.BluetoothLEServiceAndChar;
import com.lorvidex.micoach.sensors.service.GoogleLEControllerContext;

import java.util.Arrays;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GoogleLEWriteCharDescExecutor extends GoogleLECharExecutor {

    private final static Logger LOG = LoggerFactory.getLogger(GoogleLEWriteCharDescExecutor.class.getSimpleName());

    /**
     * Bytes to write into the descriptor; cancel sets this to null.
     */
    private byte[] value;

    /**
     * True selects the default write type and marks the context as waiting for an acknowledgement;
     * false selects write without response.
     */
    private boolean withACK;

    GoogleLEWriteCharDescExecutor(GoogleLEControllerContext controllerContext, int retryCount,
            UUID charUuid, byte[] value, boolean withACK) {
        super(controllerContext, retryCount, charUuid);
        this.value = value;
        this.withACK = withACK;
    }

    @Override
    public synchronized void onRetry() {

        // check if the characteristic is supported and get the descriptor
        boolean isSupported = false;

        BluetoothGatt gattClient = controllerContext.getGATTClient();

        // With no client the loop is skipped, isSupported stays false and the task fails as
        // unsupported.
        if (gattClient != null) {

            for (BluetoothGattService srv : gattClient.getServices()) {

                BluetoothGattCharacteristic ch = srv.getCharacteristic(charUuid);

                if (ch == null) {
                    continue;
                }

                BluetoothGattDescriptor d = ch.getDescriptor(BluetoothLEServiceAndChar.ClientConfig_Char
                        .uuid());

                if (d != null) {

                    isSupported = true;

                    LOG.debug("Writing {} on descriptor {} of characteristic {} on {}",
                            new Object[] { Arrays.toString(value),
                                    BluetoothLESensorUtils.uuidToString16(BluetoothLEServiceAndChar.ClientConfig_Char
                                            .uuid()), BluetoothLESensorUtils.uuidToString16(charUuid),
                                    controllerContext.getSensor() });

                    // The write type is set on the characteristic that owns the descriptor, taken
                    // from the descriptor itself.
                    ch = d.getCharacteristic();

                    ch.setWriteType(!withACK ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                            : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

                    d.setValue(value);

                    // The acknowledgement flag is set before writeDescriptor, so it is in place
                    // before any reply can arrive.
                    controllerContext.setWaitingForACK(withACK);

                    controllerContext.getGATTClient().writeDescriptor(d);

                    postDelayed(MEDIUM_TIMEOUT_MS);

                    // Only the first matching descriptor is written on each attempt.
                    break;
                }
            }
        }
        if (!isSupported) {

            String errorMsg = String.format("Descriptor %s of characteristic %s is not supported on %s",
                    new Object[] { BluetoothLESensorUtils.uuidToString16(BluetoothLEServiceAndChar.
                            ClientConfig_Char.uuid()), BluetoothLESensorUtils.uuidToString16(charUuid),
                            controllerContext.getSensor().toString() });

            controllerContext.onError(303, errorMsg);

            onFailure();
        }
    }

    @Override
    public synchronized void onFailure() {

        String errorMsg = String.format("Writing descriptor %s of characteristic %s is failed on %s",
                new Object[] { BluetoothLESensorUtils.uuidToString16(
                        BluetoothLEServiceAndChar.ClientConfig_Char.uuid()),
                        BluetoothLESensorUtils.uuidToString16(charUuid), controllerContext.getSensor().toString() });

        controllerContext.onError(108, errorMsg);

        controllerContext.getTaskQueue().removeAll();

        controllerContext.getTaskQueue().add(controllerContext.getTaskFactory().getDisconnDev(true));

        controllerContext.executeNextTask();

        cancel();
    }

    @Override
    public synchronized void cancel() {
        super.cancel();
        // Drops the reference to the payload once the task is canceled.
        value = null;
    }
}
