/*
 * Sensor peer for an Android Bluetooth device. It gives the superclass an AndroidGatt built from
 * the context and device, keeps the application context, and sets the inherited handler to the
 * main looper so work posted through it runs on the main thread.
 */
package com.lorvidex.sensors.api;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class BTLESensorPeer extends AbstractSensorPeer {

    private BluetoothDevice device;

    private final Context context;

    /**
     * Starts as disconnected, with no connection attempts counted.
     */
    private int currentConnState = BluetoothGatt.STATE_DISCONNECTED;

    private int connectionAttempts = 0;

    public BTLESensorPeer(final Context context, final BluetoothDevice device) {
        super(new AndroidGatt(context, device));
        this.device = device;
        this.context = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
    }

}
