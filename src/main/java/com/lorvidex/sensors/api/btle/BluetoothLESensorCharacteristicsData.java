/*
 * Deprecated read-only view of one characteristic's raw bytes together with its service and
 * characteristic UUIDs.
 */
package com.lorvidex.sensors.api.btle;

import java.util.UUID;

@Deprecated
public interface BluetoothLESensorCharacteristicsData {

    UUID getServiceUuid();

    UUID getCharacteristicsUuid();

    byte[] getData();
}
