package com.lorvidex.micoach.batelli.controller;

/**
 * The Bluetooth LE layer the Batelli controller talks to. The native controller asks for writes and
 * reads through BatelliController; answers come back through BatelliController's
 * didUpdateCharacteristics / didWriteCharacteristics.
 */
public interface BTLECommunicationListener {

    /**
     * Writes a value to a characteristic and waits for the write response.
     * @param characteristicsUUID UUID string of the characteristic
     * @param data the value
     */
    void writeCharacteristics(String characteristicsUUID, byte[] data);

    /**
     * Writes a value to a characteristic without asking for a response.
     * @param characteristicsUUID UUID string of the characteristic
     * @param data the value
     */
    void writeCharacteristicsWithoutResponse(String characteristicsUUID, byte[] data);

    /**
     * Reads the value of a characteristic.
     * @param characteristicsUUID UUID string of the characteristic
     */
    void readValueFromCharacteristic(String characteristicsUUID);
}
