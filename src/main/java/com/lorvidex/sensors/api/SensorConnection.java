package com.lorvidex.sensors.api;

/**
 * Holds the connection flags; its methods do nothing.
 *
 */

public class SensorConnection {

    /**
     * These values are passed to setFlags, whose body is empty.
     */
    public static final int CONNECT_MANUALLY = 1;
    public static final int CONNECT_WHEN_NEEDED = 2;
    public static final int AUTO_RECONNECT = 1;

    void setFlags(int flags) {

    }

    public void disconnect() {
    }
}
