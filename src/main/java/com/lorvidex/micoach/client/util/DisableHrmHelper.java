package com.lorvidex.micoach.client.util;

import android.content.Context;

import com.lorvidex.micoach.sensors.util.GoogleAvailabilityUtil;
import com.google.inject.Inject;

/**
 * Tells whether heart rate monitors can be used on this device; without Bluetooth LE the heart
 * rate features are disabled.
 */
public class DisableHrmHelper {

    @Inject
    private Context context;

    public boolean isBleAvailable() {
        return GoogleAvailabilityUtil.isServiceAvailable(context);
    }
}
