package com.lorvidex.micoach.client.service.configuration;

/**
 * Supplies the device type id stored with recorded workouts (see DeviceType).
 */
public interface DeviceIdProvider {

    int getDeviceId();
}
