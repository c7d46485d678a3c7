/*
 * Lists the advertising data type codes the parser recognises, each with its numeric code. fromInt
 * maps a raw type byte to a constant, and any unlisted code yields null, which the structure
 * validation treats as invalid.
 */
package com.lorvidex.sensors.api.btle;

enum BluetoothLEAdvertisingType {
    ADT_FLAGS(0x01),
    ADT_INCOMPLETE_16BIT_SERVICE_UUIDS(0x02),
    ADT_COMPLETE_16BIT_SERVICE_UUIDS(0x03),
    ADT_INCOMPLETE_32BIT_SERVICE_UUIDS(0x04),
    ADT_COMPLETE_32BIT_SERVICE_UUIDS(0x05),
    ADT_INCOMPLETE_128BIT_SERVICE_UUIDS(0x06),
    ADT_COMPLETE_128BIT_SERVICE_UUIDS(0x07),
    ADT_SHORT_LOCAL_NAME(0x08),
    ADT_COMPLETE_LOCAL_NAME(0x09),
    ADT_TX_POWER_LEVEL(0x0A),
    ADT_DEVICE_CLASS(0x0D),
    ADT_SIMPLE_PAIRING_HASH(0x0E),
    ADT_SIMPLE_PAIRING_RANDOMIZER(0x0F),
    ADT_SECURITY_MANAGER_TK(0x10),
    ADT_SECURITY_MANAGER_OUT_OF_BAND_FLAGS(0x11),
    ADT_SLAVE_CONNECTION_ERVAL_RANGE(0x12),
    ADT_16BIT_SERVICE_SOLICITATION_UUIDS(0x14),
    ADT_128BIT_SERVICE_SOLICITATION_UUIDS(0x15),
    ADT_SERVICE_DATA(0x16),
    ADT_PUBLIC_TARGET_ADDRESS(0x17),
    ADT_RANDOM_TARGET_ADDRESS (0x18),
    ADT_APPEARANCE(0x19),
    ADT_ADVERTISING_ERVAL(0x1A),
    ADT_3D_INFORMATION_DATA(0x3D),
    ADT_MANUFACTURER_SPECIFIC(0xFF);

    private final int mValue;

    BluetoothLEAdvertisingType(int value) {
        mValue = value;
    }

    /**
     * Masking with 0xFF undoes byte sign extension: a type byte of 0xFF arrives as -1, and -1 &
     * 0xFF = 255 matches ADT_MANUFACTURER_SPECIFIC. The linear search returns null for codes not
     * listed, such as 0x0B.
     */
    static BluetoothLEAdvertisingType fromInt(int value) {
        BluetoothLEAdvertisingType type = null;
        for (BluetoothLEAdvertisingType validType : BluetoothLEAdvertisingType.values()) {
            if (validType.is(value & 0xFF)) {
                type = validType;
                break;
            }
        }
        return type;
    }

    int value() {
        return mValue;
    }

    boolean is(int value) {
        return mValue == value;
    }

    /**
     * The argument must be non-null. Structures satisfy this because their constructor rejects
     * unknown types.
     */
    boolean is(BluetoothLEAdvertisingType type) {
        return mValue == type.value();
    }
}
