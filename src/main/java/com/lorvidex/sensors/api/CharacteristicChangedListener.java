/*
 * Receives raw data for a changed characteristic of a service.
 */
package com.lorvidex.sensors.api;

import java.util.UUID;

public interface CharacteristicChangedListener {
    void onCharacteristicChanged(UUID serviceUUID, UUID characteristicsUUID, byte[] data);
}
