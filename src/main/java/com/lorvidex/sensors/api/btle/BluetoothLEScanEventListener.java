/*
 * Receives scan events; Discovered ones are posted to the main thread, and terminal ones arrive on
 * the terminating thread.
 */
package com.lorvidex.sensors.api.btle;

interface BluetoothLEScanEventListener {

    void onScanEvent(final BluetoothLEScanEvent bluetoothLEScanEvent);
}
