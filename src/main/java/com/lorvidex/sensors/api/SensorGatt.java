/*
 * Empty marker interface that serves only as a shared type.
 */
package com.lorvidex.sensors.api;

public interface SensorGatt {
}
