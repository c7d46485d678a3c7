package com.lorvidex.micoach.client.util;

/**
 * Cuts millisecond timestamps down to whole seconds.
 */
public final class SecTruncateUtil {

    private static final long MILLIS_PER_SECOND = 1000;

    private SecTruncateUtil() {
    }

    /**
     * 1234567 gives 1234000.
     */
    public static long truncateToSeconds(long timestamp) {
        return timestamp - timestamp % MILLIS_PER_SECOND;
    }
}
