/*
 * Shared scanning state: the adapter, a weak reference to the current task, and the sensors found
 * in the current scan, keyed by address. Tasks call handleScanData for matching advertisements. It
 * reuses or creates a Sensor, wraps it in a ScanEvent and posts a Discovered event to the listener
 * on the main thread. startScan cancels the previous task before registering and starting the new
 * one. cancelScan forgets the task and clears the found sensors, so the next scan creates new
 * Sensor objects.
 */
package com.lorvidex.sensors.api.btle;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;
import android.support.v4.content.ContextCompat;

import com.lorvidex.sensors.api.Sensor;
import com.lorvidex.sensors.api.SensorFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class BluetoothLEManagerImpl {

    private static final Logger LOGGER = LoggerFactory.getLogger(BluetoothLEManagerImpl.class);

    /**
     * Bound to the main looper, so Discovered events reach listeners on the UI thread.
     */
    protected final Handler handler;

    private final Context appContext;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Weak so the manager never keeps a task alive; if the task has been collected,
     * cancelCurrentTask finds nothing to cancel.
     */
    private WeakReference<AbstractBluetoothLEScanTask> scanTask;
    /**
     * Holds one Sensor per address per scan, so repeated advertisements from one device produce
     * events that share the same Sensor object.
     */
    private final Map<String, Sensor> foundSensors;

    BluetoothLEManagerImpl(final Context appContext,
                                  @NonNull BluetoothAdapter bluetoothAdapter) {
        this.appContext = appContext;
        this.bluetoothAdapter = bluetoothAdapter;
        this.handler = new Handler(Looper.getMainLooper());
        this.foundSensors = new HashMap<>();
    }

    /**
     * The old task is cancelled before scanTask is reassigned, so anything that cancel does to
     * this manager's state happens before the new task is registered and started.
     */
    void startScan(final AbstractBluetoothLEScanTask task) {
        LOGGER.debug("startScan");
        cancelCurrentTask();
        scanTask = new WeakReference<>(task);
        task.startScan();
    }

    /**
     * Only resets bookkeeping; terminateWithState calls it when a task ends.
     */
    void cancelScan() {
        LOGGER.debug("cancelScan");
        scanTask = null;
        foundSensors.clear();
    }

    private void cancelCurrentTask() {
        AbstractBluetoothLEScanTask task = scanTask!= null ? scanTask.get() : null;
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Both the system feature and a non-null adapter are required.
     */
    boolean isBleAvailable() {
        return appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) &&
                bluetoothAdapter != null;
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH)
    boolean isBluetoothAdapterOn(){
        // Only STATE_ON counts, so an adapter that is still turning on or off is reported as off.
        return  bluetoothAdapter != null
                && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON;
    }

    boolean checkPermission(final String permissionName) {
        final int permissionCheck = ContextCompat.checkSelfPermission(appContext, permissionName);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The device name is worked out only when an address is first seen, so later advertisements
     * with a different name do not rename the sensor. The RSSI and the provided services are taken
     * fresh for every event.
     */
    void handleScanData(final BluetoothDevice device,
                        final int rssi,
                        final BluetoothLEAdvertisingPacket advPacket,
                        final BluetoothLEScanEventListener bluetoothLEScanEventListener) {

        final String address = device.getAddress();
        Sensor foundSensor = foundSensors.get(address);
        if (foundSensor == null) {
            final String deviceName = BluetoothLESensorUtils.getDeviceName(device, advPacket);
            foundSensor = SensorFactory.createSensor(address, deviceName);
            foundSensors.put(address, foundSensor);
            LOGGER.debug("Sensor found sensor: {} address: {}, with rssi: {}",
                    foundSensor.getName(), foundSensor.getAddress(), rssi);
        }
        final ScanEvent scanEvent = new ScanEvent(foundSensor, rssi);
        scanEvent.setProvidedServices(BluetoothLESensorUtils.getProvidedServices(advPacket));
        scanEvent.setAdvPackage(advPacket);
        onScanResult(scanEvent, bluetoothLEScanEventListener);
    }

    /**
     * The event is built on the calling thread and delivered through the handler. The listener's
     * null check runs at delivery time, and the Runnable holds the listener strongly until it has
     * run.
     */
    void onScanResult(final ScanEvent scanEvent,
                      final BluetoothLEScanEventListener bluetoothLEScanEventListener) {
        final BluetoothLEScanEvent scanEventWrapper = new BluetoothLEScanEvent(
                BluetoothLEScanState.Discovered, scanEvent);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bluetoothLEScanEventListener != null) {
                    bluetoothLEScanEventListener.onScanEvent(scanEventWrapper);
                }
            }
        });
    }

    Context getApplicationContext() {
        return appContext;
    }

    BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

}
