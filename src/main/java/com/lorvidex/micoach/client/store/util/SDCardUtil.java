package com.lorvidex.micoach.client.store.util;

import android.os.Environment;

/**
 * Tells about the external storage.
 */
public final class SDCardUtil {

    private SDCardUtil() {
    }

    /**
     * @return true if external storage is mounted and writable
     */
    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
