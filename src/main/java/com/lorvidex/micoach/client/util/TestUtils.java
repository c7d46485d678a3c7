package com.lorvidex.micoach.client.util;

import android.content.Context;
import android.os.Build;

import com.lorvidex.micoach.R;

/**
 * This class is intended for test related code optimization.
 * 
 */
public final class TestUtils {

    /**
     * Fingerprint used by RoboElectric mocks.
     */
    private static final String FINGERPRINT_ROBOLECTRIC = "robolectric";
    /**
     * Null until the first isOn call. After that, the value read from the first Context's
     * resources is reused for the life of the process.
     */
    private static Boolean isOn;

    /**
     * Empty private constructor.
     */
    private TestUtils() {
    }

    /**
     * @return whether test support is enabled in the resources; loaded once and cached.
     */
    public static boolean isOn(Context context) {
        if (isOn == null) {
            isOn = loadFromResources(context);
        }
        return isOn;
    }

    /**
     * @return parsed result of String value in resources
     */
    private static boolean loadFromResources(Context context) {
        String value = context.getString(R.string.testSupport);
        // True only for "true" in any letter case. Any other text, or null, yields false.
        return Boolean.parseBoolean(value);
    }

    public static boolean isRoboElectricMock() {
        // Calling equals on the constant gives false instead of an exception when
        // Build.FINGERPRINT is null.
        return (FINGERPRINT_ROBOLECTRIC).equals(Build.FINGERPRINT);
    }

}
