package com.lorvidex.sensors.api;

/**
 * handed to gatt operations to allow them to initiate further actions
 */
public interface GattControl {
    /**
     * Operations call this on both success and failure paths; success passes status 0.
     */
    void operationFinished(GattOperation operation, int status, int errorCode);
    void setCallbackFor(GattOperation operation, GattCallback callback);
}
