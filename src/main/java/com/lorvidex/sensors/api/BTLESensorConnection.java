/*
 * Holds one BluetoothDevice and its BluetoothGatt. The first connect creates the Gatt through
 * connectGatt with an inner callback; later calls reuse it through gatt.connect(). Connection
 * state changes from the stack pass through the inner callback to this object, which only logs
 * them with the device address.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.os.Build;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class BTLESensorConnection extends SensorConnection {

    /**
     * Adapter that forwards the platform's connection callback to the enclosing connection.
     */
    private class GattCallback extends BluetoothGattCallback {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            BTLESensorConnection.this.onConnectionStateChange(gatt, status, newState);
        }

    }

    private static final Logger logger = LoggerFactory.getLogger(BTLESensorConnection.class);

    private boolean autoConnect;

    private BluetoothGatt gatt;

    private BluetoothDevice device;

    private int flags;

    public BTLESensorConnection(BluetoothDevice device) {
        this.device = device;

    }

    /**
     * Synchronized so concurrent callers cannot both see a null gatt and create two connections.
     */
    public synchronized void connect(Context context, int flags) {
        if (gatt != null) {
            gatt.connect();
        } else {
            // autoConnect is never assigned and stays false, so connectGatt asks for a direct
            // connection.
            gatt = device.connectGatt(context, autoConnect, new GattCallback());
        }
    }

    private void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        logger.info("[{}] onConnectionStateChange, status = {}, newState = {}", device.getAddress(), status, newState);
    }



}
