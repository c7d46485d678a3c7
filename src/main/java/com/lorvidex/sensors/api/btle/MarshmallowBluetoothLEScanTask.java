/*
 * Performs the same scan as LolipopBluetoothLEScanTask but sets the callback type explicitly to
 * CALLBACK_TYPE_ALL_MATCHES, which asks for a callback on every advertisement that matches the
 * filters.
 */
package com.lorvidex.sensors.api.btle;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

@TargetApi(Build.VERSION_CODES.M) class MarshmallowBluetoothLEScanTask extends
    LolipopBluetoothLEScanTask {

  MarshmallowBluetoothLEScanTask(
      @NonNull BluetoothLEManagerImpl bluetoothLEManagerImpl,
      @NonNull SensorScanner.ScanConfiguration configuration,
      @NonNull BluetoothLEScanEventListener eventListener, @NonNull Context appContext) {
    super(bluetoothLEManagerImpl, configuration, eventListener, appContext);
  }

  @Override protected ScanSettings getScanSettings() {
    return new ScanSettings.Builder().setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
        .build();
  }
}
