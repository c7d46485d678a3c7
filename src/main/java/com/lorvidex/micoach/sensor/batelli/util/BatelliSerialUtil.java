package com.lorvidex.micoach.sensor.batelli.util;

import com.lorvidex.micoach.R;

/**
 * Helpers around the FIT SMART serial number.
 */
public final class BatelliSerialUtil {

    private BatelliSerialUtil() {
    }

    /**
     * @param serialNumber serial number of the device, may be empty
     * @return the image of the device; the app has one FIT SMART image for every serial number
     */
    public static int getBatelliImageResId(String serialNumber) {
        return R.drawable.device_select_fitsmart;
    }
}
