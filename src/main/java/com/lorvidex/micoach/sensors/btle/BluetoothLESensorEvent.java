package com.lorvidex.micoach.sensors.btle;

/**
 * Steps and results of the Bluetooth LE GATT communication. Each is broadcast inside the app under
 * its own action, with the device, profile, characteristic and value as extras.
 */
public enum BluetoothLESensorEvent {
    BOND_BONDING,
    BOND_BONDED,
    BOND_NONE,
    INITIALIZE_PROFILE,
    REGISTER_PROFILE,
    DEREGISTER_PROFILE,
    REFRESH_PROFILE,
    CONNECT_DEVICE,
    DISCONNECT_DEVICE,
    UPDATE_SERVICES,
    REGISTER_NOTIFICATION,
    DEREGISTER_NOTIFICATION,
    READ_CHARVALUE,
    WRITE_CHARVALUE,
    CHANGE_CHARVALUE,
    READ_CHARDESC,
    WRITE_CHARDESC;

    private static final String PREFIX = "com.lorvidex.micoach.sensors.btle.";

    /**
     * @return the intent action of the event
     */
    public String getAction() {
        return PREFIX + "ACTION_" + name();
    }

    /** @return extra holding the BluetoothDevice */
    public static String getExtraDevice() {
        return PREFIX + "EXTRA_DEVICE";
    }

    /** @return extra holding the profile UUID string */
    public static String getExtraProfile() {
        return PREFIX + "EXTRA_PROFILE";
    }

    /** @return extra holding the characteristic UUID string */
    public static String getExtraCharacteristic() {
        return PREFIX + "EXTRA_CHARACTERISTIC";
    }

    /** @return extra holding the value bytes */
    public static String getExtraValue() {
        return PREFIX + "EXTRA_VALUE";
    }

    /** @return extra holding the discovered service UUIDs (ParcelUuid[]) */
    public static String getExtraUuid() {
        return PREFIX + "EXTRA_UUID";
    }
}
