/*
 * A handle for a running Bluetooth LE operation that can be cancelled.
 */
package com.lorvidex.sensors.api.btle;

interface BluetoothLETask {
  void cancel();
}
