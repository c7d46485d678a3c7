package com.lorvidex.micoach.batelli.controller;

/**
 * Callbacks of a firmware update started with BatelliController.updateFirmware.
 */
public interface BatelliFirmwareUpdateListener {

    /**
     * @param success whether the new firmware was written
     */
    void onFirmwareUpdateFinish(boolean success);

    /**
     * @param percentCompleted progress of the update
     */
    void onFirmwareUpdateProgress(float percentCompleted);
}
