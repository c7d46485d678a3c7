/*
 * A process-wide singleton front end that owns one BluetoothLEManagerImpl, created on the first
 * call with the application context and adapter. startScan builds a version-specific task through
 * the factory and hands it to the impl, which cancels any earlier task first. The returned task is
 * the caller's handle to that scan.
 */
package com.lorvidex.sensors.api.btle;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

public final class BluetoothLEManager {

    /**
     * Volatile so the double-checked locking below never publishes a partly constructed instance
     * to another thread.
     */
    private static volatile BluetoothLEManager instance = null;

    private static final Object lock = new Object();

    private BluetoothLEManagerImpl bluetoothLEManagerImpl;
    private final Context appContext;

    private BluetoothLEManager(final Context appContext, final BluetoothAdapter bluetoothAdapter) {
        this.appContext = appContext;
        bluetoothLEManagerImpl = new BluetoothLEManagerImpl(appContext, bluetoothAdapter);
    }

    /**
     * Only the first successful call's context and adapter are used, and later arguments are
     * ignored. A null context throws even when an instance already exists.
     */
    static BluetoothLEManager getDefaultBluetoothLEManager(final Context context,
                                                           final BluetoothAdapter bluetoothAdapter) {
        if (context != null) {
            if (instance == null) {
                synchronized (lock) {
                    if (instance == null) {
                        // Stores the application context rather than the context passed in, so the
                        // singleton does not keep an Activity or Service alive.
                        instance = new BluetoothLEManager(context.getApplicationContext(), bluetoothAdapter);
                    }
                }
            }
            return instance;
        } else {
            throw new IllegalStateException("Context should not be null.");
        }
    }

    /**
     * The task holds the listener only weakly, so the caller must keep its own reference for
     * events to arrive.
     */
    public BluetoothLETask startScan(final SensorScanner.ScanConfiguration configuration,
                                                 final BluetoothLEScanEventListener eventListener) {
        final AbstractBluetoothLEScanTask task = BluetoothLEScanTaskFactory.createTask(
                bluetoothLEManagerImpl, configuration, eventListener, appContext);
        bluetoothLEManagerImpl.startScan(task);
        return task;
    }
}
