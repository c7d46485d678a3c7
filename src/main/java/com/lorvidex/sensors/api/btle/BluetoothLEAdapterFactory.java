/*
 * Returns the device's Bluetooth adapter: the static default adapter on API 17 and below, and the
 * adapter from the BluetoothManager system service from API 18 on.
 */
package com.lorvidex.sensors.api.btle;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

public class BluetoothLEAdapterFactory {

    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        BluetoothAdapter adapter;
        // BluetoothManager only exists from API 18, so older versions must use getDefaultAdapter.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            adapter = BluetoothAdapter.getDefaultAdapter();
        } else {
            final BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            adapter = manager.getAdapter();
        }
        return adapter;
    }
}
