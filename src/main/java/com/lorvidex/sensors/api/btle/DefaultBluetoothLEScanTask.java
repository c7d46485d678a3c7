/*
 * Runs a Bluetooth LE scan through the legacy BluetoothAdapter.startLeScan callback and passes
 * every advertisement to the inherited handleScanData. When the configuration sets an interruption
 * time, the scan runs in cycles. interruptScanTask stops the scan after that time and posts
 * startScanDelayedTask after the wait time. That task calls startScan again, which rechecks
 * availability and permissions before resuming. cancel stops the scan, removes both pending
 * runnables and reports Cancelled.
 */
package com.lorvidex.sensors.api.btle;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2) class DefaultBluetoothLEScanTask extends
    AbstractBluetoothLEScanTask implements BluetoothAdapter.LeScanCallback {

  private static final Logger LOGGER = LoggerFactory.getLogger(DefaultBluetoothLEScanTask.class);

  private long scanWaitTime;
  private long scanInterruptTime;

  /**
   * For example, an interruption time of 10000 ms and a wait of 2000 ms give 10 s of scanning, a 2
   * s pause, and then a new cycle.
   */
  private final Runnable interruptScanTask = new Runnable() {
    @RequiresPermission(allOf = Manifest.permission.BLUETOOTH_ADMIN)
    @Override public void run() {
      stopLeScanInternal();
      handler.postDelayed(startScanDelayedTask, scanWaitTime);
    }
  };

  private final Runnable startScanDelayedTask = new Runnable() {
    @Override @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest
        .permission.BLUETOOTH}) public void run() {
      startScan();
    }
  };

  DefaultBluetoothLEScanTask(
      @NonNull BluetoothLEManagerImpl bluetoothLEManagerImpl,
      @NonNull SensorScanner.ScanConfiguration configuration,
      @NonNull BluetoothLEScanEventListener eventListener, @NonNull Context appContext) {
    super(bluetoothLEManagerImpl, configuration, eventListener, appContext);
    scanWaitTime = configuration.getScanningWaitTimeMs();
    scanInterruptTime = configuration.getScanningInteruptionTimeMs();
  }

  @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH})
  @Override public void startScan() {

    // Failure states are chosen in order: missing BLE gives UnsupportedError, BLE present with the
    // adapter off gives PoweredOffError, and a missing location or Bluetooth permission gives
    // UnauthorizedError.
    if (bluetoothLEManagerImpl.isBleAvailable() && bluetoothLEManagerImpl.isBluetoothAdapterOn()) {
      if (bluetoothLEManagerImpl.checkPermission(Manifest.permission
          .ACCESS_FINE_LOCATION) && bluetoothLEManagerImpl.checkPermission(Manifest.permission
          .BLUETOOTH) && bluetoothLEManagerImpl.checkPermission(Manifest.permission.BLUETOOTH_ADMIN)) {
        startLeScanInternal();
        // An interruption time of 0, which is the configuration default, leaves the scan running
        // until it is cancelled.
        if (scanInterruptTime > 0) {
          handler.postDelayed(interruptScanTask, scanInterruptTime);
        }
      } else {
        terminateWithState(BluetoothLEScanState.UnauthorizedError);
      }
    } else {
      terminateWithState(bluetoothLEManagerImpl.isBleAvailable() ? BluetoothLEScanState
          .PoweredOffError : BluetoothLEScanState.UnsupportedError);
      LOGGER.warn("BLE not available or OFF.");
    }
  }

  @Override
  @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission
      .BLUETOOTH}) public void cancel() {
    stopLeScanInternal();
    // Both runnables are removed so that a pending pause or restart cannot start the scan again
    // after cancellation.
    handler.removeCallbacks(interruptScanTask);
    handler.removeCallbacks(startScanDelayedTask);
    terminateWithState(BluetoothLEScanState.Cancelled);
  }

  @Override public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
    handleScanData(bluetoothDevice, rssi, scanRecord);
  }

  @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN})
  private void startLeScanInternal() {
    bluetoothLEManagerImpl.getBluetoothAdapter().startLeScan(this);
  }

  @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN})
  private void stopLeScanInternal() {
    // The stop request goes to the adapter only while BLE is available and on.
    if (bluetoothLEManagerImpl != null && bluetoothLEManagerImpl.isBleAvailable() &&
        bluetoothLEManagerImpl.isBluetoothAdapterOn()) {
      bluetoothLEManagerImpl.getBluetoothAdapter().stopLeScan(this);
    }
  }
}
