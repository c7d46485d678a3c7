package com.lorvidex.micoach.sensors.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Tells whether the platform's own (Google) Bluetooth LE stack can be used: it exists from Android
 * 4.3 (API 18) on, on devices that have the Bluetooth LE feature.
 */
public final class GoogleAvailabilityUtil {

    private GoogleAvailabilityUtil() {
    }

    public static boolean isServiceAvailable(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
}
