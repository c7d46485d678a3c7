package com.lorvidex.micoach.utils;

import android.app.Activity;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Facts about the device itself, apart from the settings the app applies.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The first locale of the device settings, whatever language the app has switched to.
     */
    public static Locale getDeviceLocale() {
        return LocaleList.getDefault().get(0);
    }

    public static DisplayMetrics getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
