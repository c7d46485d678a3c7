/*
 * Pairs a scan state with an optional ScanEvent. Discovered events built by the manager carry one;
 * terminal states sent by terminateWithState carry null.
 */
package com.lorvidex.sensors.api.btle;

class BluetoothLEScanEvent {

    private BluetoothLEScanState bluetoothLEScanState;
    private ScanEvent scanEvent;

    BluetoothLEScanEvent(final BluetoothLEScanState bluetoothLEScanState, final ScanEvent scanEvent) {
        this.bluetoothLEScanState = bluetoothLEScanState;
        this.scanEvent = scanEvent;
    }

    public BluetoothLEScanState getBluetoothLEScanState() {
        return bluetoothLEScanState;
    }

    public ScanEvent getScanEvent() {
        return scanEvent;
    }
}
