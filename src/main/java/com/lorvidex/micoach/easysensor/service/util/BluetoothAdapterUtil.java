package com.lorvidex.micoach.easysensor.service.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * Access to the phone's Bluetooth adapter.
 */
public final class BluetoothAdapterUtil {

    private BluetoothAdapterUtil() {
    }

    /**
     * @return the adapter, or <code>null</code> if the device has no Bluetooth
     */
    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        return adapter;
    }
}
