/*
 * Reads the auto pause choices from the local settings, each under its own key with its own
 * fallback: off, GPS as the sensor source, and the stored speed limit. None of them is written
 * here.
 */
package com.lorvidex.micoach.persistency.user;

/**
 * Keeps the auto pause settings among the local settings.
 */
public class DefaultAutoPauseSettingsService implements AutoPauseSettings {

    /**
     * Keys under which the three values are looked up in the local settings.
     */
    private static final long KEY_ENABLED = 1100L;

    private static final long KEY_SENSOR_SOURCE = 1101L;

    private static final long KEY_SPEED_LIMIT = 1102L;

    private static final boolean DEFAULT_ENABLED = false;

    /** 0.5 m/s, a slow walk. */
    private static final int DEFAULT_SPEED_LIMIT = 500;

    private final LocalSettingsService settings;

    public DefaultAutoPauseSettingsService(LocalSettingsService settings) {
        this.settings = settings;
    }

    @Override
    public boolean isEnabled() {
        return settings.getRawUserInfoBoolean(KEY_ENABLED, DEFAULT_ENABLED);
    }


    @Override
    public SensorSource getSensorPreference() {
        String value = settings.getRawUserInfoString(KEY_SENSOR_SOURCE, SensorSource.GPS.name());
        try {
            // valueOf throws IllegalArgumentException for a stored name that matches no
            // SensorSource constant; that case returns GPS, the same as when nothing is stored.
            return SensorSource.valueOf(value);
        } catch (IllegalArgumentException e) {
            return SensorSource.GPS;
        }
    }


    @Override
    public int getRawSpeedLimit() {
        // Returned as stored, with no range check or unit conversion.
        return settings.getRawUserInfoInt(KEY_SPEED_LIMIT, DEFAULT_SPEED_LIMIT);
    }

}
