/*
 * Runs a Bluetooth LE scan through the BluetoothLeScanner API, limiting results with one
 * ScanFilter per configured service UUID and the settings from getScanSettings. ScanCallbackImpl
 * passes each result to the inherited handleScanData, and a scan failure ends the task as
 * Cancelled. getScanFilter and getScanSettings are protected, so a subclass can change what
 * startScan receives.
 */
package com.lorvidex.sensors.api.btle;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.ParcelUuid;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TargetApi(Build.VERSION_CODES.LOLLIPOP) class LolipopBluetoothLEScanTask extends
    AbstractBluetoothLEScanTask {

  private static final Logger LOGGER = LoggerFactory.getLogger(LolipopBluetoothLEScanTask.class);

  private final ScanCallbackImpl scanCallback = new ScanCallbackImpl();
  private BluetoothLeScanner scanner;

  LolipopBluetoothLEScanTask(
      @NonNull BluetoothLEManagerImpl bluetoothLEManagerImpl,
      @NonNull SensorScanner.ScanConfiguration configuration,
      @NonNull BluetoothLEScanEventListener eventListener, @NonNull Context appContext) {
    super(bluetoothLEManagerImpl, configuration, eventListener, appContext);
  }

  @Override
  @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission
      .BLUETOOTH}) public void startScan() {

    if (bluetoothLEManagerImpl.isBleAvailable() && bluetoothLEManagerImpl.isBluetoothAdapterOn()) {
      if (bluetoothLEManagerImpl.checkPermission(Manifest.permission
          .ACCESS_FINE_LOCATION) && bluetoothLEManagerImpl.checkPermission(Manifest.permission
          .BLUETOOTH) && bluetoothLEManagerImpl.checkPermission(Manifest.permission.BLUETOOTH_ADMIN)) {
        // The adapter can return no scanner; that case is reported as UnsupportedError and no scan
        // starts.
        scanner = bluetoothLEManagerImpl.getBluetoothAdapter().getBluetoothLeScanner();
        if (scanner == null) {
          terminateWithState(BluetoothLEScanState.UnsupportedError);
        } else {
          scanner.startScan(getScanFilter(), getScanSettings(), scanCallback);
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

  /**
   * Builds one filter per service UUID; a null configuration or an empty service set gives an
   * empty list.
   */
  protected List<ScanFilter> getScanFilter() {
    Set<UUID> services;
    if (configuration != null) {
      services = configuration.getServices();
    } else {
      services = new HashSet<>();
    }
    List<ScanFilter> scanFilter = new ArrayList<>(services.size());
    for (UUID service : services) {
      scanFilter.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(service)).build());
    }
    return scanFilter;
  }

  protected ScanSettings getScanSettings() {
    // Uses the platform's default settings; MarshmallowBluetoothLEScanTask overrides this method.
    return new ScanSettings.Builder().build();
  }

  @Override @RequiresPermission(Manifest.permission.BLUETOOTH_ADMIN) public void cancel() {
    // The scanner is set only by a successful start and is cleared here, so a second cancel skips
    // the stop call but still reports Cancelled.
    if (scanner != null) {
      // stopScan is called only when no manager is set, or when BLE is available and the adapter
      // is on.
      if (bluetoothLEManagerImpl == null || (bluetoothLEManagerImpl.isBleAvailable() &&
          bluetoothLEManagerImpl.isBluetoothAdapterOn())) {
        scanner.stopScan(scanCallback);
      }
      scanner = null;
    }
    terminateWithState(BluetoothLEScanState.Cancelled);
  }

  private class ScanCallbackImpl extends ScanCallback {

    @Override @RequiresPermission(Manifest.permission.BLUETOOTH) public void onScanResult(int
        callbackType, ScanResult result) {
      // A result may carry no scan record, in which case null is passed on.
      byte[] scanRecord =
          result.getScanRecord() != null ? result.getScanRecord().getBytes() : null;
      handleScanData(result.getDevice(), result.getRssi(), scanRecord);
    }

    /**
     * Batched results are only counted in the log and are never passed to handleScanData.
     */
    @Override public void onBatchScanResults(List<ScanResult> results) {
      LOGGER.info("batch scan: {}", results.size());
    }

    @Override @RequiresPermission(allOf = {Manifest.permission.BLUETOOTH_ADMIN, Manifest
        .permission.BLUETOOTH}) public void onScanFailed(int errorCode) {
      LOGGER.error("onScanFailed: {}", errorCode);
      // Any platform error code ends the task with the Cancelled state, not an error state.
      terminateWithState(BluetoothLEScanState.Cancelled);
    }
  }
}
