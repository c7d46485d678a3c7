/*
 * Callback base class whose battery-level hook does nothing unless overridden.
 */
package com.lorvidex.sensors.api;

public class BatteryLevelChangedListener {
    public void onBatteryLevelChanged(Object source, int batteryLevel) {

    }
}
