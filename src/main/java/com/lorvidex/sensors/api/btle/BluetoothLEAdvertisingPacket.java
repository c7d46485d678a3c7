/*
 * Splits a raw advertisement payload into its consecutive length-type-data structures, keeping
 * their payload order. It then answers lookups across all structures: 16-bit and 32-bit service
 * UUIDs, local name and manufacturer data.
 */
package com.lorvidex.sensors.api.btle;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

class BluetoothLEAdvertisingPacket {

    private List<BluetoothLEAdvertisingStructure> mStructures = new LinkedList<>();

    /**
     * A packet must have at least a length byte and a type byte left after the offset.
     */
    public static final int ADP_MIN_LENGTH = 2;

    BluetoothLEAdvertisingPacket(byte[] packet, int offset) {
        if (isValidPacket(packet, offset)) {
            try {
                // Each structure occupies its length byte plus length further bytes, so the offset
                // advances by getLength() + 1. For example, bytes 02 01 06 03 03 xx yy parse as a
                // 2-length structure (offset moves to 3) and then a 3-length one (offset moves to
                // 7, the end).
                while (packet.length - offset >= BluetoothLEAdvertisingStructure.ADS_MIN_STRUCTURE_LENGTH) {
                    BluetoothLEAdvertisingStructure structure =
                            new BluetoothLEAdvertisingStructure(packet, offset);
                    mStructures.add(structure);
                    offset += structure.getLength() + 1;
                }
            } catch (IllegalArgumentException e) {
                //Parse only valid structures and ignore the rest
            }
        } else {
            if (packet != null) {
                byte[] invalidStructure = new byte[packet.length - offset];
                System.arraycopy(packet, offset, invalidStructure, 0, packet.length - offset);
                throw new IllegalArgumentException("Invalid ADPacket " +
                        Arrays.toString(invalidStructure));
            } else {
                throw new IllegalArgumentException("Invalid ADPacket null!");
            }
        }
    }

    /**
     * Concatenates values from every complete and incomplete 16-bit list, in payload order; the
     * list is empty when there are none.
     */
    List<Integer> get16BitServiceUuids() {
        final List<Integer> uuids = new LinkedList<>();
        for (BluetoothLEAdvertisingStructure structure : mStructures) {
            if (structure.is16BitServiceUuids()) {
                uuids.addAll(structure.get16BitServiceUuids());
            }
        }
        return uuids;
    }

    List<Integer> get32BitServiceUuids() {
        final List<Integer> uuids = new LinkedList<>();
        for (BluetoothLEAdvertisingStructure structure : mStructures) {
            if (structure.is32BitServiceUuids()) {
                uuids.addAll(structure.get32BitServiceUuids());
            }
        }
        return uuids;
    }

    boolean hasLocalName() {
        boolean localName = false;
        for (BluetoothLEAdvertisingStructure structure : mStructures) {
            if (structure.isLocalName()) {
                localName = true;
                break;
            }
        }
        return localName;
    }

    /**
     * Returns the first short or complete name found, whichever comes first, or an empty string
     * when there is none.
     */
    String getLocalName() {
        String localName = "";
        for (BluetoothLEAdvertisingStructure structure : mStructures) {
            if (structure.isLocalName()) {
                localName = structure.getLocalName();
                break;
            }
        }
        return localName;
    }

    /**
     * There is no break, so the last manufacturer structure wins; returns null when there is none.
     * The array is a copy made by getSpecific.
     */
    public byte[] getManufacturerSpecific() {
        byte[] specific = null;
        for (BluetoothLEAdvertisingStructure structure : mStructures) {
            if (structure.isSpecific()) {
                specific =  structure.getSpecific();
            }
        }
        return specific;
    }

    /**
     * Rejects a null array, a negative offset and fewer than two remaining bytes.
     */
    static boolean isValidPacket(byte[] packet, int offset) {
        return packet != null && offset >= 0 && packet.length - offset >= ADP_MIN_LENGTH;
    }
}
