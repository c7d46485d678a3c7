/*
 * Shared fixed settings for the io package: debug flag, buffer size, timeout, cache size.
 */
package si.garratia.inuit.android.io;

class IoConstants {
    public static final boolean debugEnabled = false;

    public static final int bufferSize = 8192;

    public static final long timeoutMs = 5000;

    public static final int cacheSize = 100;
}
