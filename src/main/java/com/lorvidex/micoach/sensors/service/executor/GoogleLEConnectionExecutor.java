/*
 * Opens or reopens a GATT connection to the sensor held by the controller context, retrying on a
 * timer. Each onRetry either builds a new GATT client from the sensor address and stores it in the
 * context, or asks the stored client to reconnect. It then reposts itself with a timeout, so run
 * fires again unless the task is canceled first. Once retries are spent, onFailure reports error
 * 101 and finishes the context.
 */
package com.lorvidex.micoach.sensors.service.executor;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Build;

import com.lorvidex.micoach.sensors.service.GoogleLEControllerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TargetApi (Build.VERSION_CODES.JELLY_BEAN_MR2)
public class GoogleLEConnectionExecutor extends GoogleLETaskExecutor {
    private final static Logger LOG = LoggerFactory.getLogger(GoogleLEConnectionExecutor.class.getSimpleName());

    GoogleLEConnectionExecutor(GoogleLEControllerContext controllerContext, int retryCount) {
        super(controllerContext, retryCount);
    }

    @Override
    public synchronized void onRetry() {

        BluetoothGatt gattClient = controllerContext.getGATTClient();

        // A null client means no connection exists yet, so a device is looked up by the sensor
        // address; otherwise the stored client is reused.
        if (gattClient == null) {

            LOG.debug("Connecting to {}", controllerContext.getSensor());

            BluetoothDevice mLeDevice = controllerContext.getBluetoothAdapter().getRemoteDevice(
                    controllerContext.getSensor().getAddress());

            gattClient = mLeDevice.connectGatt(controllerContext.getContext(), false,
                    controllerContext.getGATTCallback());

            controllerContext.setGATTClient(gattClient);

            // A first connect waits 5000 ms before the next attempt, while a reconnect on an
            // existing client waits 10000 ms.
            postDelayed(LONG_TIMEOUT_MS);

        } else {

            gattClient.connect();

            postDelayed(VERY_LONG_TIMEOUT_MS);

        }
    }

    @Override
    public synchronized void onFailure() {

        String errorMsg = String.format("Connection to %s failed", new Object[] { controllerContext.getSensor()
                .toString() });

        controllerContext.onError(101, errorMsg);

        controllerContext.finish();
    }

    @Override
    public synchronized void cancel() {
        super.cancel();
    }
}
