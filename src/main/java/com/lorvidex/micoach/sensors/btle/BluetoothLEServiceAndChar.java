package com.lorvidex.micoach.sensors.btle;

import java.util.UUID;

/**
 * Bluetooth LE services and characteristics (and descriptors) the app talks to directly.
 */
public enum BluetoothLEServiceAndChar {

    /** Client Characteristic Configuration descriptor (0x2902), switches notifications/indications. */
    ClientConfig_Char("00002902-0000-1000-8000-00805f9b34fb"),
    /** Data transfer service of the X-Cell sensors (vendor UUID). */
    DataTransfer_Serv("a8000000-37af-11e0-918d-0002a5d5c51b");

    private final UUID uuid;

    private BluetoothLEServiceAndChar(String uuid) {
        this.uuid = UUID.fromString(uuid);
    }

    public UUID uuid() {
        return uuid;
    }
}
