package com.lorvidex.micoach.sensors.sensor;

/**
 * The link over which a sensor is reached.
 */
public enum ConnectionType {

    /** ANT+ radio. */
    ANTPLUS,
    /** Classic Bluetooth. */
    BLUETOOTH,
    /** Bluetooth low energy. */
    BLUETOOTH_LE,
    /** Built into the phone, e.g. the GPS receiver. */
    INTERNAL
}
