/*
 * The public entry point for sensor discovery. startScanning cancels any running scan and asks the
 * default BluetoothLEManager to start a new one with the current ScanConfiguration. When mocks are
 * enabled, it also starts a scan on the mock sensor manager. Real scan events arrive through an
 * internal proxy, which unwraps each BluetoothLEScanEvent and hands the ScanEvent to the
 * registered SensorScanListener. ScanConfiguration is a chained builder holding the service filter
 * and timing values that the scan tasks read.
 */
package com.lorvidex.sensors.api.btle;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.support.annotation.NonNull;

import com.lorvidex.sensors.mock.server.MockSensorsManager;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SensorScanner {

  private static final Logger LOGGER = LoggerFactory.getLogger(SensorScanner.class);
  private final BluetoothAdapter bluetoothAdapter;
  private final Context context;
  private BluetoothLEScanEventListenerProxy bluetoothLEScanEventListenerProxy = new
      BluetoothLEScanEventListenerProxy();
  private BluetoothLETask currentScan;
  private ScanConfiguration configuration;
  private SensorScanListener sensorScanListener;

  public SensorScanner(@NonNull Context context, @NonNull BluetoothAdapter bluetoothAdapter, ScanConfiguration configuration) {
    // Keeps the application context rather than the one passed in, so the scanner does not hold on
    // to a shorter-lived context.
    this.context = context.getApplicationContext();
    this.configuration = configuration;
    this.bluetoothAdapter = bluetoothAdapter;
  }

  public SensorScanner(@NonNull Context ctx, @NonNull BluetoothAdapter adapter) {
    this(ctx, adapter, new ScanConfiguration());
  }

  public void setOnSensorScanListener(SensorScanListener sensorScanListener) {
    this.sensorScanListener = sensorScanListener;
  }

  public boolean startScanning() {
      return startScanning(configuration);
  }

  public boolean startScanning(ScanConfiguration configuration) {
    // The given configuration replaces the stored one, so a later call to startScanning without
    // arguments reuses it.
    this.configuration = configuration;
    LOGGER.debug("Scan starting");
    // Only one scan task is kept; any earlier task is cancelled before a new one starts.
    if (currentScan != null) {
      currentScan.cancel();
      currentScan = null;
    }

    // Start scanning
    BluetoothLEManager mng = BluetoothLEManager.getDefaultBluetoothLEManager(context, bluetoothAdapter);

    currentScan = mng.startScan(this.configuration, bluetoothLEScanEventListenerProxy);

    // Mock sensors run alongside the real scan and report directly to the listener set at this
    // moment, so a listener set later receives only the real scan's events.
    if(configuration.isMocksEnabled()) {
      MockSensorsManager sensorService = MockSensorsManager.getSensorService(context);
      if (sensorService != null) {
        sensorService.startScan(configuration, sensorScanListener);
      }
    }
    // Always returns true, even when the scan task ends at once in an error state.
    return true;
  }

  public void stopScanning() {
    LOGGER.debug("Scan stopped.");
    if (currentScan != null) {
      currentScan.cancel();
      currentScan = null;
    }
  }

  private class BluetoothLEScanEventListenerProxy implements BluetoothLEScanEventListener {

    @Override public void onScanEvent(BluetoothLEScanEvent scanEvent) {
      ScanEvent res =scanEvent.getScanEvent();
      // The listener is read on every event, so it can be set or replaced during a scan; events
      // that carry no ScanEvent are dropped.
      if (res != null && sensorScanListener != null) {
        sensorScanListener.onSensorFound(res);
      }
    }
  }

  public static class ScanConfiguration {
    /**
     * Starts empty; addService adds to this set, while setServices stores the caller's set itself
     * in its place.
     */
    private Set<UUID> services = new HashSet<>();
    private String filterAddress;
    private boolean mocksEnabled;

    /**
     * Both times default to 0, and with an interruption time of 0 the legacy scan task runs
     * without pauses.
     */
    private long scanningInteruptionTimeMs;
    private long scanningWaitTimeMs;

    public ScanConfiguration addService(UUID service) {
      services.add(service);
      return this;
    }

    public Set<UUID> getServices() {
      return services;
    }

    public ScanConfiguration setServices(Set<UUID> services) {
      this.services = services;
      return this;
    }

    public String getFilterAddress() {
      return filterAddress;
    }

    public ScanConfiguration setFilterAddress(String filterAddress) {
      this.filterAddress = filterAddress;
      return this;
    }

    public boolean isMocksEnabled() {
      return mocksEnabled;
    }

    public ScanConfiguration setMocksEnabled(boolean mocksEnabled) {
      this.mocksEnabled = mocksEnabled;
      return this;
    }

    public long getScanningInteruptionTimeMs() {
      return scanningInteruptionTimeMs;
    }

    public ScanConfiguration setScanningInteruptionTimeMs(long scanningInteruptionTimeMs) {
      this.scanningInteruptionTimeMs = scanningInteruptionTimeMs;
      return this;
    }

    public long getScanningWaitTimeMs() {
      return scanningWaitTimeMs;
    }

    public ScanConfiguration setScanningWaitTimeMs(long scanningWaitTimeMs) {
      this.scanningWaitTimeMs = scanningWaitTimeMs;
      return this;
    }
  }

}
