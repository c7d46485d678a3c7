package com.lorvidex.micoach.sensors.service.gps.fused;

/**
 * Represents the location sensor state
 *
 */
public enum LocationSensorState {
    /**
     * A normal run goes through these in order; stopping returns to STOPPED.
     */
    STOPPED,
    CONNECTING_TO_GOOGLE_API,
    WAITING_FOR_LOCATION,
    STARTED
}
