package com.lorvidex.micoach.logging.reporter;

import android.os.Environment;

/**
 * Where the app keeps files that are written for a moment and handed on: the log reports and the
 * images made for sharing.
 */
public final class LogUtils {

    private LogUtils() {
    }

    /**
     * The root of the shared external storage, ending in "/".
     */
    public static String getTempStorageDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }
}
