/*
 * Discovered is reported for each matching advertisement; the other values end a scan.
 */
package com.lorvidex.sensors.api.btle;

public enum BluetoothLEScanState {
    Discovered,
    Cancelled,
    PoweredOffError,
    UnsupportedError,
    UnauthorizedError
}
