/*
 * Int constants for the states of a SensorService, kept at source level only. setState notifies
 * its listener only when the value actually changes.
 */
package com.lorvidex.sensors.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Possible states of a SensorService.
 *
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SensorServiceState {

    int STATE_UNKNOWN = -1;
    int STATE_DISCONNECTED = 0;
    int STATE_READY = 2;
    int STATE_NOT_AVAILABLE = 8;
}
