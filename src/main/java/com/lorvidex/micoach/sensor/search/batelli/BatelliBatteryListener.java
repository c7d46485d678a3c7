/*
 * Callback that receives a battery level reading as an int.
 */
package com.lorvidex.micoach.sensor.search.batelli;

/**
 * BatelliBatteryListener interface.
 */
public interface BatelliBatteryListener {

    void batteryStatus(int battery);
    
}
