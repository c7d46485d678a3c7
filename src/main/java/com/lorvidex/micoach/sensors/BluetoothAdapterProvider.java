package com.lorvidex.micoach.sensors;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.lorvidex.micoach.easysensor.service.util.BluetoothAdapterUtil;
import com.google.inject.Provider;

/**
 * Provides the phone's Bluetooth adapter for injection; <code>null</code> on devices without
 * Bluetooth (injection points mark it @Nullable).
 */
public class BluetoothAdapterProvider implements Provider<BluetoothAdapter> {

    private final Context context;

    public BluetoothAdapterProvider(Context context) {
        this.context = context;
    }

    @Override
    public BluetoothAdapter get() {
        return BluetoothAdapterUtil.getBluetoothAdapter(context);
    }
}
