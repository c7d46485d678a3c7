package com.lorvidex.micoach.client.util;

import android.content.pm.PackageManager;
import android.os.Build;

import com.lorvidex.micoach.OurApplication;

/**
 * Version information of the app and the device.
 */
public final class InfoUtils {

    private InfoUtils() {
    }

    /**
     * @return the app's version name, or an empty string if it cannot be read
     */
    public static String getApplicationVersionName() {
        OurApplication application = OurApplication.getInstance();
        if (application == null) {
            return "";
        }
        try {
            String name = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * @return the Android release, e.g. "9"
     */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }
}
