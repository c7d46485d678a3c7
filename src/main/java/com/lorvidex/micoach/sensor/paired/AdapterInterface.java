package com.lorvidex.micoach.sensor.paired;

/**
 * Lets the paired devices list tell its screen about actions in the list rows.
 */
public interface AdapterInterface {

    /**
     * The sync button of the FIT SMART row was pressed.
     */
    void syncButtonPressed();
}
