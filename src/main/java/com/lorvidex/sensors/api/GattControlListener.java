/*
 * Lets a component be told when the GattControl it should use changes.
 */
package com.lorvidex.sensors.api;

interface GattControlListener {
    void onGattControlChanged(GattControl gattControl);
}
