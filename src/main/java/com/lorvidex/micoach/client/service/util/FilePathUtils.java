package com.lorvidex.micoach.client.service.util;

/**
 * Converts the app's file URLs ("file:///...") to plain file system paths.
 */
public final class FilePathUtils {

    private static final String FILE_URL_PREFIX = "file://";

    private FilePathUtils() {
    }

    /**
     * "file:///sdcard/micoach/" gives "/sdcard/micoach/"; a plain path is returned as it is.
     */
    public static String convertToRealPath(String path) {
        if (path != null && path.startsWith(FILE_URL_PREFIX)) {
            return path.substring(FILE_URL_PREFIX.length());
        }
        return path;
    }
}
