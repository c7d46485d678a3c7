package com.lorvidex.micoach.client.service.configuration;

import android.content.Intent;

/**
 * Lets a start intent replace the built-in server configuration (test hook).
 */
public interface ConfigurationOverrider {

    /**
     * Takes the configuration values from the intent's extras.
     * 
     * @return true if the intent carried an override
     */
    boolean overrideConfig(Intent intent);

    /**
     * Drops a stored override, so the built-in configuration is used again.
     */
    void clearOverride();

    boolean isOverridden();
}
