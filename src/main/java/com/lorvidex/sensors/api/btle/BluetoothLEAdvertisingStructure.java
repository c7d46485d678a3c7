/*
 * Holds one advertising structure. The byte at the offset is the length, which counts the type
 * byte plus the data; the next byte is the type; the data bytes follow and are copied out. The
 * constructor validates before reading and throws IllegalArgumentException otherwise. The typed
 * accessors decode the data only when the type matches, returning an empty list, an empty string
 * or null when it does not.
 */
package com.lorvidex.sensors.api.btle;

import static com.lorvidex.sensors.api.btle.BluetoothLEAdvertisingType.ADT_COMPLETE_16BIT_SERVICE_UUIDS;
import static com.lorvidex.sensors.api.btle.BluetoothLEAdvertisingType.ADT_COMPLETE_32BIT_SERVICE_UUIDS;
import static com.lorvidex.sensors.api.btle.BluetoothLEAdvertisingType.ADT_COMPLETE_LOCAL_NAME;
import static com.lorvidex.sensors.api.btle.BluetoothLEAdvertisingType.ADT_INCOMPLETE_16BIT_SERVICE_UUIDS;
import static com.lorvidex.sensors.api.btle.BluetoothLEAdvertisingType.ADT_INCOMPLETE_32BIT_SERVICE_UUIDS;
import static com.lorvidex.sensors.api.btle.BluetoothLEAdvertisingType.ADT_MANUFACTURER_SPECIFIC;
import static com.lorvidex.sensors.api.btle.BluetoothLEAdvertisingType.ADT_SHORT_LOCAL_NAME;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

class BluetoothLEAdvertisingStructure {

    /**
     * A length byte and a type byte are the minimum a structure can hold.
     */
    public static final int ADS_MIN_STRUCTURE_LENGTH = 2;
    public static final int ADS_LENGTH_INDEX = 0;
    public static final int ADS_TYPE_INDEX = 1;
    public static final int ADS_MIN_LENGTH = 1;
    /**
     * The largest accepted length byte, 0x1E (30), so one structure spans at most 31 bytes.
     */
    public static final int ADS_MAX_LENGTH = 0x1E;
    public static final int ADS_DATA_INDEX = 2;

    private final int mLength;
    private final BluetoothLEAdvertisingType mType;
    private final byte[] mData;

    BluetoothLEAdvertisingStructure(byte[] structure, int offset) {
        if (isValidStructure(structure, offset)) {
            // The validation has already limited the signed length byte to 1..30, so no negative
            // value reaches here.
            mLength = structure[offset + ADS_LENGTH_INDEX];
            mType = BluetoothLEAdvertisingType.fromInt(structure[offset + ADS_TYPE_INDEX]);
            // A length of 1 means a type with no data, which gives an empty array and skips the
            // copy.
            mData = new byte[mLength - 1];
            if (mLength > 1) {
                System.arraycopy(structure, offset + ADS_DATA_INDEX, mData, 0, mLength - 1);
            }
        } else {
            if (structure != null) {
                byte[] invalidStructure = new byte[structure.length - offset];
                System.arraycopy(structure, offset, invalidStructure, 0, structure.length - offset);
                throw new IllegalArgumentException("Invalid ADStructure " + Arrays.toString(invalidStructure));
            } else {
                throw new IllegalArgumentException("Invalid ADStructure null");
            }
        }
    }

    int getLength() {
        return mLength;
    }

    BluetoothLEAdvertisingType getType() {
        return mType;
    }

    byte[] getData() {
        return mData;
    }

    boolean is16BitServiceUuids() {
        return ADT_COMPLETE_16BIT_SERVICE_UUIDS.is(mType) ||
                ADT_INCOMPLETE_16BIT_SERVICE_UUIDS.is(mType);
    }

    List<Integer> get16BitServiceUuids() {
        final List<Integer> uuids = new LinkedList<>();
        if (is16BitServiceUuids()) {
            // The step is 32 / (8 * 2) = 2 bytes per UUID; 4 data bytes give offsets 0 and 2, and
            // so two values.
            for (int offset = 0; offset < mData.length; offset += Integer.SIZE / (Byte.SIZE * 2)) {
                uuids.add(ByteArrayParser.parse16BitIntRev(mData, offset));
            }
        }
        return uuids;
    }

    boolean is32BitServiceUuids() {
        return ADT_COMPLETE_32BIT_SERVICE_UUIDS.is(mType) ||
                ADT_INCOMPLETE_32BIT_SERVICE_UUIDS.is(mType);
    }

    List<Integer> get32BitServiceUuids() {
        final List<Integer> uuids = new LinkedList<>();
        if (is32BitServiceUuids()) {
            // The step is 32 / 8 = 4 bytes per UUID; 8 data bytes give offsets 0 and 4.
            for (int offset = 0; offset < mData.length; offset += Integer.SIZE / Byte.SIZE) {
                uuids.add(ByteArrayParser.parse32BitIntRev(mData, offset));
            }
        }
        return uuids;
    }

    boolean isLocalName() {
        return ADT_COMPLETE_LOCAL_NAME.is(mType) || ADT_SHORT_LOCAL_NAME.is(mType);
    }

    String getLocalName() {
        String localName = "";
        if (isLocalName()) {
            // The String constructor taking a Charset replaces malformed UTF-8 sequences instead
            // of throwing.
            localName = new String(mData, Charset.forName("UTF-8"));
        }
        return localName;
    }

    boolean isSpecific() {
        return ADT_MANUFACTURER_SPECIFIC.is(mType);
    }

    /**
     * Returns a copy, unlike getData, which hands out the internal array.
     */
    byte[] getSpecific() {
        byte[] manufacturerData = null;
        if (isSpecific()) {
            manufacturerData = new byte[mData.length];
            System.arraycopy(mData, 0, manufacturerData, 0, mData.length);
        }
        return manufacturerData;
    }

    /**
     * The remaining-length check comes first so that reading the two header bytes cannot go past
     * the array. The last check makes sure the declared data fits: with 3 bytes left and a length
     * byte of 3, 4 are needed, so the structure is invalid.
     */
    static boolean isValidStructure(byte[] structure, int offset) {
        return structure != null &&
                structure.length - offset >= ADS_MIN_STRUCTURE_LENGTH &&
                isValidLength(structure[offset + ADS_LENGTH_INDEX]) &&
                isValidType(structure[offset + ADS_TYPE_INDEX]) &&
                (structure.length - offset >= structure[offset + ADS_LENGTH_INDEX] + 1);
    }

    /**
     * The byte argument is sign-extended, so length bytes 0x80 to 0xFF arrive negative and are
     * rejected.
     */
    static boolean isValidLength(int length) {
        return length >= ADS_MIN_LENGTH && length <= ADS_MAX_LENGTH;
    }

    /**
     * Only the codes listed in BluetoothLEAdvertisingType are valid, so any other type invalidates
     * the structure.
     */
    static boolean isValidType(int typeValue) {
        final BluetoothLEAdvertisingType type = BluetoothLEAdvertisingType.fromInt(typeValue);
        final boolean isValid;
        if (type != null) {
            isValid = true;
        } else {
            isValid = false;
        }
        return isValid;
    }
}
