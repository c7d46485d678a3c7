package com.lorvidex.micoach.sensors.service;

import android.content.IntentFilter;

import com.lorvidex.micoach.sensors.btle.BluetoothLESensorEvent;

/**
 * Creates the filter GoogleLESensorEventReceiver registers with.
 */
public class GoogleLEIntentFilterFactory {

    /**
     * @return a filter matching the action of every {@link BluetoothLESensorEvent}
     */
    public IntentFilter getAllGoogleIntentFilter() {
        IntentFilter filter = new IntentFilter();
        for (BluetoothLESensorEvent event : BluetoothLESensorEvent.values()) {
            filter.addAction(event.getAction());
        }
        return filter;
    }
}
