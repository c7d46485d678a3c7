/*
 * Base for the platform-specific scan tasks. Subclasses implement startScan and pass each raw
 * advertisement to handleScanData, which parses it, filters it by the configured address and
 * service UUIDs, and forwards matches to the shared BluetoothLEManagerImpl. The manager reference
 * also serves as the running flag: terminateWithState cancels the manager's scan, clears the
 * reference and reports one final state. After that, later scan data is still parsed but no longer
 * forwarded.
 */
package com.lorvidex.sensors.api.btle;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;

import com.lorvidex.sensors.api.SensorService;

import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
abstract class AbstractBluetoothLEScanTask implements BluetoothLETask{

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractBluetoothLEScanTask.class);

    protected final SensorScanner.ScanConfiguration configuration;
    /**
     * Held weakly so the task never keeps the listener alive; once the listener is collected,
     * events are silently dropped.
     */
    protected final WeakReference<BluetoothLEScanEventListener> eventListenerRef;
    protected final Handler handler;

    protected final Context appContext;

    /**
     * Becomes null when the task terminates; handleScanData and terminateWithState both test it
     * before using the manager.
     */
    protected BluetoothLEManagerImpl bluetoothLEManagerImpl;
    /**
     * Null means devices with any address are accepted.
     */
    private String filterByAddress;

    AbstractBluetoothLEScanTask(@NonNull final BluetoothLEManagerImpl bluetoothLEManagerImpl,
                                       @NonNull final SensorScanner.ScanConfiguration configuration,
                                       @NonNull final BluetoothLEScanEventListener eventListener,
                                       @NonNull final Context appContext) {
        this.bluetoothLEManagerImpl = bluetoothLEManagerImpl;
        this.configuration = configuration;
        this.eventListenerRef = new WeakReference<BluetoothLEScanEventListener>(eventListener);
        this.appContext = appContext;
        this.handler = new Handler(Looper.getMainLooper());
        this.filterByAddress = configuration.getFilterAddress();
    }

    /**
     * Only the first call has an effect, because the reference is cleared inside the null check;
     * the final event carries the state and a null ScanEvent.
     */
    protected void terminateWithState(BluetoothLEScanState state) {
        LOGGER.debug("terminateWithState: {}", state);
        if (bluetoothLEManagerImpl != null) {
            bluetoothLEManagerImpl.cancelScan();
            bluetoothLEManagerImpl = null;

            final BluetoothLEScanEventListener listener = eventListenerRef != null ? eventListenerRef.get() : null;
            if (listener != null) {
                listener.onScanEvent(new BluetoothLEScanEvent(state, null));
            }
        }
    }

    /**
     * The address filter is an exact, case-sensitive string match. With no configured services
     * every device passes. Otherwise only the advertised 16-bit service UUIDs are expanded and
     * compared, so a device that advertises none of them never matches.
     */
    protected boolean isMatch(final BluetoothDevice device, final BluetoothLEAdvertisingPacket advPackage) {
        boolean ret = false;
        if (filterByAddress == null || filterByAddress.equals(device.getAddress())){
            final Set<UUID> configurationServices = configuration.getServices();
            ret = (configurationServices == null || configurationServices.isEmpty());
            for(Integer  advUuid : advPackage.get16BitServiceUuids()) {
                if (!ret) {
                    for (UUID service : configurationServices) {
                        if (service.equals(SensorService.createUUIDfrom16bit(advUuid))) {
                            ret = true;
                            break;
                        }
                    }
                }else {
                    break;
                }
            }
        }
        return ret;
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH)
    protected void handleScanData(final BluetoothDevice device, final int rssi, final byte[] data) {
        // The packet constructor throws IllegalArgumentException for null data or fewer than two
        // bytes, and the exception propagates out of this method.
        final BluetoothLEAdvertisingPacket advPackage = new BluetoothLEAdvertisingPacket(data, 0);
        if (isMatch(device, advPackage) && bluetoothLEManagerImpl != null) {
            bluetoothLEManagerImpl.handleScanData(device, rssi, advPackage, eventListenerRef.get());
        }
    }

    abstract void startScan();
}
